/*
 * Modal dialog that lets the user replace a quantity and hands the accepted value back through the
 * public quantidade field. It shows the starting value formatted with Global.formataQtd[numCasas].
 * Confirming with the button or F5 runs validaCasasDecimais, and only on success parses the
 * comma-decimal text into quantidade and hides the dialog. Leaving with the button, ESC or the
 * window close only hides it, so quantidade keeps the value passed in.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.estilo.FormataValor;
import br.com.solravo.veloprevenda.geral.Global;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

public class AlterarQuantidade extends javax.swing.JDialog {

    /**
     * Read by the caller once the modal dialog returns. It keeps the constructor value unless a
     * confirm passed validation, in which case it holds the parsed text, e.g. "2,5" becomes 2.5.
     */
    public BigDecimal quantidade;
    /**
     * Maximum decimal places the quantity may carry. It is also the index into Global.formataQtd,
     * so it must be a valid index of that array for the constructor and focus-loss formatting.
     */
    private int numCasas;

    public AlterarQuantidade(javax.swing.JDialog parent, boolean modal, BigDecimal quantidade, int numCasas) {
        // initComponents later calls setModal(true), so the dialog ends up modal whatever the
        // modal argument says. The caller's setVisible(true) then blocks until a handler hides it.
        super(parent, modal);
        initComponents();
        this.quantidade = quantidade;
        this.numCasas = numCasas;
        getContentPane().setBackground(Color.white);
        // Centers on the main window, not the screen. With the main window at x 100 and 1024 wide
        // and this dialog 300 wide, x is 100 + (1024 - 300) / 2 = 462; y is worked out the same
        // way from the heights.
        setLocation(PrincipalView.getPrincipal().getX() + (PrincipalView.getPrincipal().getWidth() - this.getWidth()) / 2, PrincipalView.getPrincipal().getY() + (PrincipalView.getPrincipal().getHeight() - this.getHeight()) / 2);
        txtQuantidade.setText(Global.formataQtd[numCasas].format(this.quantidade));
        txtQuantidade.requestFocus();
        txtQuantidade.selectAll();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        rbTipo = new javax.swing.ButtonGroup();
        jLabel3 = new javax.swing.JLabel();
        txtQuantidade = new javax.swing.JTextField();
        btnSair = new javax.swing.JButton();
        btnConfirmar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setIconImage(null);
        setMinimumSize(new java.awt.Dimension(300, 226));
        setModal(true);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        getContentPane().setLayout(null);

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel3.setForeground(new java.awt.Color(112, 112, 112));
        jLabel3.setText("Quantidade");
        getContentPane().add(jLabel3);
        jLabel3.setBounds(10, 20, 150, 30);

        txtQuantidade.setDocument(new FormataValor(10,3));
        txtQuantidade.setFont(new java.awt.Font("Tahoma", 1, 30)); // NOI18N
        txtQuantidade.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtQuantidade.setText("0,00");
        txtQuantidade.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtQuantidadeFocusLost(evt);
            }
        });
        txtQuantidade.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtQuantidadeKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtQuantidadeKeyReleased(evt);
            }
        });
        getContentPane().add(txtQuantidade);
        txtQuantidade.setBounds(10, 50, 260, 50);

        btnSair.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnSair.setText("Sair (ESC)");
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSairActionPerformed(evt);
            }
        });
        btnSair.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                btnSairKeyPressed(evt);
            }
        });
        getContentPane().add(btnSair);
        btnSair.setBounds(10, 120, 120, 40);

        btnConfirmar.setBackground(Global.corButton1);
        btnConfirmar.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnConfirmar.setForeground(new java.awt.Color(255, 255, 255));
        btnConfirmar.setText("Alterar (F5)");
        btnConfirmar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConfirmarActionPerformed(evt);
            }
        });
        getContentPane().add(btnConfirmar);
        btnConfirmar.setBounds(150, 120, 120, 40);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    @SuppressWarnings("static-access")
    private void btnConfirmarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnConfirmarActionPerformed
        if (validaCasasDecimais()) {
            // No try is needed because validaCasasDecimais has just parsed the same text without
            // throwing. The comma is swapped for a dot since BigDecimal only accepts a dot, so
            // "1,250" becomes 1.250.
            quantidade = new BigDecimal(txtQuantidade.getText().replace(",", "."));
            setVisible(false);
        }
    }//GEN-LAST:event_btnConfirmarActionPerformed

    private void btnSairActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSairActionPerformed
        // Hides without touching quantidade, so the caller sees the original value; ESC reaches
        // here through teclasAtalho.
        setVisible(false);
    }//GEN-LAST:event_btnSairActionPerformed

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        setVisible(false);
    }//GEN-LAST:event_formWindowClosed

    private void txtQuantidadeFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtQuantidadeFocusLost
        validaCasasDecimais();
        // Reformats the typed value with the same formatter the constructor used, whatever
        // validaCasasDecimais returned; that call only warns and refocuses the field. Empty or
        // non-numeric text already throws NumberFormatException inside validaCasasDecimais.
        txtQuantidade.setText(Global.formataQtd[numCasas].format(new BigDecimal(txtQuantidade.getText().replace(",", "."))));
    }//GEN-LAST:event_txtQuantidadeFocusLost

    private void txtQuantidadeKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtQuantidadeKeyReleased
    }//GEN-LAST:event_txtQuantidadeKeyReleased

    private void txtQuantidadeKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtQuantidadeKeyPressed
        teclasAtalho(evt);
    }//GEN-LAST:event_txtQuantidadeKeyPressed

    private void btnSairKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_btnSairKeyPressed
        teclasAtalho(evt);
    }//GEN-LAST:event_btnSairKeyPressed

    /**
     * Key handler shared by the quantity field and the Sair button: ESC acts like Sair and F5 like
     * the confirm button. The handlers ignore their event argument, which is why null is passed,
     * and other keys are not handled.
     */
    private void teclasAtalho(java.awt.event.KeyEvent evt) {
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                btnSairActionPerformed(null);
                break;
            case KeyEvent.VK_F5:
                btnConfirmarActionPerformed(null);
                break;
        }
    }

    /**
     * Parses the field, with the comma turned into a dot, and applies both checks in order, each
     * overwriting msg, so a value failing both shows the decimal-place message. On failure it
     * shows msg, reselects the field text and returns false; callers act only on true.
     */
    private boolean validaCasasDecimais() {

        BigDecimal tmpQuantidade = new BigDecimal(txtQuantidade.getText().replace(",", "."));

        boolean valorValido = true;
        String msg = "";

        // compareTo returns -1, 0 or 1, so < 1 rejects zero as well as negatives: "0" gives 0 and
        // "-2" gives -1, and both are invalid.
        if (tmpQuantidade.compareTo(BigDecimal.ZERO) < 1) {
            valorValido = false;
            msg = "Valor inválido";
        }

        System.out.println(Global.getNumberOfDecimalPlaces(tmpQuantidade));
        if (numCasas < Global.getNumberOfDecimalPlaces(tmpQuantidade)) {
            valorValido = false;
            msg = "Produto não pode ser vendido fracionado";
            // The wording depends on numCasas: 0 keeps the general message, 1 uses the singular
            // text, and any larger value is written into the text, e.g. numCasas 3 gives "...
            // maior que 3 casas decimais."
            if (numCasas == 0) {
            } else if (numCasas == 1) {
                msg = "Produto não pode ser vendido por uma fração maior que 1 casa decimal.";
            } else {
                msg = "Produto não pode ser vendido por uma fração maior que " + numCasas + " casas decimais.";
            }
        }

        if (!valorValido) {
            JOptionPane.showMessageDialog(AlterarQuantidade.this, msg, "Atenção", JOptionPane.INFORMATION_MESSAGE);
            txtQuantidade.requestFocus();
            txtQuantidade.selectAll();
            return false;
        }
        return true;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnConfirmar;
    private javax.swing.JButton btnSair;
    private javax.swing.JLabel jLabel3;
    private javax.swing.ButtonGroup rbTipo;
    private javax.swing.JTextField txtQuantidade;
    // End of variables declaration//GEN-END:variables
}
