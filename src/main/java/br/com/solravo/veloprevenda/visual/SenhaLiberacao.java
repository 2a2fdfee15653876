/*
 * Asks for a second user's login and password and checks them with UsuarioDAO.validaUsuario for
 * the company in Global.idEmpresa, leaving the result in the public field usuarioSupervisor for
 * the caller to read once the dialog hides. Enter moves from the user field to the password and
 * from the password confirms; Escape leaves from any field or button. A failed check keeps the
 * dialog open, so only a match or leaving ends it, and the caller tells the two apart by
 * usuarioSupervisor being non-null.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.dao.UsuarioDAO;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.model.ElevaUsuario;

import java.awt.Color;
import java.awt.event.KeyEvent;

/**
 * Modal supervisor release: asks for a user and password. usuarioSupervisor holds that user when
 * they match, and stays null when they don't or the dialog is left. Created once and reopened
 * with abreSenhaLiberacao.
 */
public class SenhaLiberacao extends javax.swing.JDialog {

    /**
     * Read by the caller after the dialog hides; it is non-null only after a successful confirm
     * since the last abreSenhaLiberacao.
     */
    public ElevaUsuario usuarioSupervisor;

    public SenhaLiberacao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        getContentPane().setBackground(Color.WHITE);
        // Centres on Global.screenSize using the size computed by pack in initComponents, so it
        // has to follow that call.
        setLocation((Global.screenSize.width - getWidth()) / 2, (Global.screenSize.height - getHeight()) / 2);
    }

    /**
     * Clears the fields and the last release; call before setVisible(true).
     */
    public void abreSenhaLiberacao() {
        usuarioSupervisor = null;
        txtUsuario.setText("");
        txtSenha.setText("");
        lblValidacao.setText("");
        // Focus starts in the user field, where Enter then leads to the password.
        txtUsuario.requestFocus();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        txtUsuario = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        txtSenha = new javax.swing.JPasswordField();
        lblValidacao = new javax.swing.JLabel();
        btnSair = new javax.swing.JButton();
        btnConfirmar = new javax.swing.JButton();

        // HIDE_ON_CLOSE keeps the instance for reuse; closing the window leaves usuarioSupervisor
        // as it was, which is null unless a confirm succeeded.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(400, 330));
        setResizable(false);
        getContentPane().setLayout(null);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(112, 112, 112));
        jLabel1.setText("Senha para liberação");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(30, 15, 330, 30);

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel2.setForeground(new java.awt.Color(112, 112, 112));
        jLabel2.setText("Usuário");
        getContentPane().add(jLabel2);
        jLabel2.setBounds(30, 55, 330, 17);

        txtUsuario.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        // A JTextField fires its action on Enter, so Enter in the user field only moves the focus
        // to the password.
        txtUsuario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtUsuarioActionPerformed(evt);
            }
        });
        // The same Escape handler is added to all four focusable components, so Escape leaves
        // wherever the focus is.
        txtUsuario.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                teclasAtalho(evt);
            }
        });
        getContentPane().add(txtUsuario);
        txtUsuario.setBounds(30, 75, 330, 40);

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel3.setForeground(new java.awt.Color(112, 112, 112));
        jLabel3.setText("Senha");
        getContentPane().add(jLabel3);
        jLabel3.setBounds(30, 125, 330, 17);

        txtSenha.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        // Enter in the password field runs the same confirm as the Liberar button.
        txtSenha.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConfirmarActionPerformed(evt);
            }
        });
        txtSenha.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                teclasAtalho(evt);
            }
        });
        getContentPane().add(txtSenha);
        txtSenha.setBounds(30, 145, 330, 40);

        // Style 3 is bold plus italic; the label stays empty until a failed confirm writes to it.
        lblValidacao.setFont(new java.awt.Font("Tahoma", 3, 12)); // NOI18N
        lblValidacao.setForeground(new java.awt.Color(255, 51, 51));
        getContentPane().add(lblValidacao);
        lblValidacao.setBounds(30, 190, 330, 20);

        btnSair.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        btnSair.setText("<html><center>Sair<br/><small><i>(ESC)</small></i></center></html>");
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSairActionPerformed(evt);
            }
        });
        btnSair.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                teclasAtalho(evt);
            }
        });
        getContentPane().add(btnSair);
        btnSair.setBounds(30, 220, 150, 45);

        btnConfirmar.setBackground(new java.awt.Color(105, 105, 105));
        btnConfirmar.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        btnConfirmar.setForeground(new java.awt.Color(255, 255, 255));
        btnConfirmar.setText("<html><center>Liberar<br/><small><i>(ENTER)</small></i></center></html>");
        btnConfirmar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConfirmarActionPerformed(evt);
            }
        });
        btnConfirmar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                teclasAtalho(evt);
            }
        });
        getContentPane().add(btnConfirmar);
        btnConfirmar.setBounds(210, 220, 150, 45);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void txtUsuarioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtUsuarioActionPerformed
        txtSenha.requestFocus();
    }//GEN-LAST:event_txtUsuarioActionPerformed

    private void btnSairActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSairActionPerformed
        // Cleared so that leaving always reports no release, whatever the field held before.
        usuarioSupervisor = null;
        setVisible(false);
    }//GEN-LAST:event_btnSairActionPerformed

    /**
     * A match with an active user of the company releases and hides; otherwise the dialog stays
     * open with a message and an empty password.
     */
    private void btnConfirmarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnConfirmarActionPerformed
        // getPassword gives a char array, turned into a String for the DAO. A wrong password
        // yields null, and the check logs no one in: UsuarioDAOTest shows Global.usuarioConectado
        // left as it was.
        usuarioSupervisor = UsuarioDAO.validaUsuario(txtUsuario.getText(), new String(txtSenha.getPassword()), Global.idEmpresa);
        if (usuarioSupervisor != null) {
            setVisible(false);
        } else {
            // Only the password is cleared and refocused, so it can be retyped without entering
            // the user again.
            lblValidacao.setText("Usuário ou senha inválidos");
            txtSenha.setText("");
            txtSenha.requestFocus();
        }
    }//GEN-LAST:event_btnConfirmarActionPerformed

    private void teclasAtalho(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // btnSairActionPerformed never reads its event, so passing null is enough.
            btnSairActionPerformed(null);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    javax.swing.JButton btnConfirmar;
    private javax.swing.JButton btnSair;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    javax.swing.JLabel lblValidacao;
    /**
     * Package-private fields let classes of the same package reach the inputs, the message label
     * and the Liberar button.
     */
    javax.swing.JPasswordField txtSenha;
    javax.swing.JTextField txtUsuario;
    // End of variables declaration//GEN-END:variables
}
