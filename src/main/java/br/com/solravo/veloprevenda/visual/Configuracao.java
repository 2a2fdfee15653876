/*
 * Modal dialog that asks for the database server host, lets the user test it and saves it to
 * VELO.INI. Testing writes the typed host into DataSource.hostLocal, opens a connection through
 * ConexaoManager and checks for the "pdv" base with UtilsDAO. It reports either success or
 * "Servidor não localizado". Saving writes the host and fixed BALANCA keys, copies the host into
 * the public servidor field and hides the dialog. Sair, ESC or the window close set servidor to an
 * empty string instead, which is how the caller tells the outcomes apart.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.conf.ConexaoManager;
import br.com.solravo.veloprevenda.conf.DataSource;
import br.com.solravo.veloprevenda.dao.UtilsDAO;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.util.IniFiles;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.JOptionPane;

public class Configuracao extends javax.swing.JDialog {

    /**
     * Result for the caller: the saved host after salvar, an empty string after sair.
     */
    public String servidor;

    /**
     * Creates new form Configuracao
     */
    public Configuracao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        // Centers on the whole screen using Global.screenSize: on a screen 1366 wide with the
        // dialog 386 wide, x is (1366 - 386) / 2 = 490.
        setLocation((Global.screenSize.width - getWidth()) / 2, (Global.screenSize.height - getHeight()) / 2);
        getContentPane().setBackground(Color.WHITE);

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        btnSair = new javax.swing.JButton();
        btnTestarConexao = new javax.swing.JButton();
        txtServidor = new javax.swing.JTextField();
        btnSalvar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(386, 321));
        setPreferredSize(new java.awt.Dimension(386, 321));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        getContentPane().setLayout(null);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(112, 112, 112));
        jLabel1.setText("SERVIDOR");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(30, 10, 270, 22);

        btnSair.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnSair.setText("SAIR");
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSairActionPerformed(evt);
            }
        });
        getContentPane().add(btnSair);
        btnSair.setBounds(30, 200, 120, 40);

        btnTestarConexao.setBackground(new java.awt.Color(96, 28, 108));
        btnTestarConexao.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnTestarConexao.setForeground(new java.awt.Color(255, 255, 255));
        btnTestarConexao.setText("Testar conexão");
        btnTestarConexao.setMaximumSize(new java.awt.Dimension(90, 25));
        btnTestarConexao.setMinimumSize(new java.awt.Dimension(90, 25));
        btnTestarConexao.setPreferredSize(new java.awt.Dimension(90, 25));
        btnTestarConexao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnTestarConexaoActionPerformed(evt);
            }
        });
        getContentPane().add(btnTestarConexao);
        btnTestarConexao.setBounds(30, 150, 320, 40);

        txtServidor.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        txtServidor.setForeground(new java.awt.Color(96, 28, 108));
        txtServidor.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtServidor.setMargin(new java.awt.Insets(2, 2, 2, 20));
        txtServidor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtServidorActionPerformed(evt);
            }
        });
        txtServidor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtServidorKeyPressed(evt);
            }
        });
        getContentPane().add(txtServidor);
        txtServidor.setBounds(30, 40, 317, 64);

        btnSalvar.setBackground(new java.awt.Color(96, 28, 108));
        btnSalvar.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnSalvar.setForeground(new java.awt.Color(255, 255, 255));
        btnSalvar.setText("SALVAR");
        btnSalvar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnSalvar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnSalvar.setPreferredSize(new java.awt.Dimension(90, 25));
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });
        getContentPane().add(btnSalvar);
        btnSalvar.setBounds(230, 200, 120, 40);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void txtServidorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtServidorActionPerformed
        salvar();
    }//GEN-LAST:event_txtServidorActionPerformed

    private void btnTestarConexaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnTestarConexaoActionPerformed
        // The typed host is stored in the shared DataSource.hostLocal before getConnexaoLocal is
        // called. It stays there after the test, whether or not the user saves.
        DataSource.hostLocal = txtServidor.getText();
        Connection con = null;
        try {
            con = ConexaoManager.getConnexaoLocal();

            if (con != null) {
                // A connection alone is not enough: the test passes only when
                // UtilsDAO.verificaBase also finds the "pdv" base. A null connection, a missing
                // base and any exception all give the same "Servidor não localizado" message.
                if (!UtilsDAO.verificaBase("pdv")) {
                    JOptionPane.showMessageDialog(null, "Servidor não localizado.", "Atenção", JOptionPane.INFORMATION_MESSAGE);
                }else{
                    JOptionPane.showMessageDialog(null, "Conexão realizada com sucesso.", "Atenção", JOptionPane.PLAIN_MESSAGE);
                }
            } else {
                JOptionPane.showMessageDialog(null, "Servidor não localizado.", "Atenção", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Servidor não localizado.", "Atenção", JOptionPane.INFORMATION_MESSAGE);
        } finally {
            // Runs on every path, including after an exception, so con may still be null when
            // passed here.
            ConexaoManager.fechar(null, con);
        }
    }//GEN-LAST:event_btnTestarConexaoActionPerformed

    private void btnSairActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSairActionPerformed
        sair();
    }//GEN-LAST:event_btnSairActionPerformed

    private void txtServidorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtServidorKeyPressed
        // ESC leaves and Enter saves. Enter also fires txtServidorActionPerformed, so both
        // listeners call salvar for the same key.
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            sair();
        } else if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            salvar();
        }
    }//GEN-LAST:event_txtServidorKeyPressed

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // AWT fires windowClosed only after the window is disposed, as when the user closes it
        // under DISPOSE_ON_CLOSE. Hiding with setVisible(false) does not trigger it, so a host set
        // by salvar is not wiped here.
        sair();
    }//GEN-LAST:event_formWindowClosed

    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        // Empty text is ignored here and again inside salvar, so pressing SALVAR with an empty
        // field leaves the dialog open.
        if (!txtServidor.getText().equalsIgnoreCase("")) {
            salvar();
        }
    }//GEN-LAST:event_btnSalvarActionPerformed

    private void sair() {
        // The empty string is the caller's signal that nothing was saved.
        servidor = "";
        setVisible(false);
    }

    private void salvar() {
        if (!txtServidor.getText().equalsIgnoreCase("")) {
            // servidor is set before the file is written, so the caller still receives the typed
            // host when writing VELO.INI throws. The exception is only printed and the dialog
            // still hides.
            servidor = txtServidor.getText();
            try {
                // VELO.INI is created when missing, then the typed server (BANCO) and the BALANCA
                // keys below are written into it.
                IniFiles ini = new IniFiles("VELO.INI");
                if (!ini.exists()) {
                    ini.createNewFile();
                }

                ini.setString("BANCO", "HOST", servidor);
                // Each save writes these fixed BALANCA values (MODELO 0, empty PORTA, VELOCIDADE
                // 9600) along with the host.
                ini.setString("BALANCA", "MODELO", "0");
                ini.setString("BALANCA", "PORTA", "");
                ini.setString("BALANCA", "VELOCIDADE", "9600");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            setVisible(false);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnSair;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JButton btnTestarConexao;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField txtServidor;
    // End of variables declaration//GEN-END:variables
}
