/*
 * Dialog for adding a surcharge to a sale total through three linked fields: percentage, amount
 * and final value. Each keystroke recalculates the two fields not being typed in, then revalidates
 * and enables or disables the apply button to match. Applying checks the amount against the
 * operator's percentage limit and may ask for a supervisor release. Only then does it copy the
 * three values into Global and hide the dialog; leaving clears the flag instead.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.estilo.FormataValor;
import br.com.solravo.veloprevenda.estilo.MascaraValor;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.geral.Principal;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Surcharge on the whole sale, the twin of DescontoTotal: percentage, value and final value
 * follow one another. Applying sets isLancouAcrescimo and leaves the amounts in
 * Global.percentualAcrescimo, valorAcrescimo and valorFinalAcrescimo. Above the operator's limit
 * (getAcrescimo, percent of the total) a supervisor release through Principal.senhaLiberacao is
 * needed.
 */
public class AcrescimoTotal extends javax.swing.JDialog {

    /**
     * Read by the caller after setVisible returns; true only after a successful apply, and reset
     * by every exit.
     */
    public boolean isLancouAcrescimo = false;
    /**
     * The sale total that every percentage and final value is worked from; fixed for the life of
     * the dialog.
     */
    private final BigDecimal valorTotal;

    /**
     * Always modal, whatever modal says: the caller reads the result once setVisible returns.
     */
    public AcrescimoTotal(java.awt.Frame parent, BigDecimal valorTotal, boolean modal) {
        super(parent, true);
        initComponents();
        getContentPane().setBackground(Color.WHITE);
        setLocation((Global.screenSize.width - getWidth()) / 2, (Global.screenSize.height - getHeight()) / 2);

        this.valorTotal = valorTotal;
        lblValorTotal.setText("Valor R$ " + Global.formataValor.format(valorTotal));
        // Starts at a zero surcharge, which valida rejects, so applying straight away only shows
        // the error label.
        txtAcrescimoPercentual.setText("0,00");
        txtAcrescimoValor.setText("0,00");
        txtValorFinal.setText(Global.formataValor.format(valorTotal));
        // Focus starts on the percentage field with its text selected, so typing replaces the
        // zero.
        txtAcrescimoPercentual.requestFocus();
        txtAcrescimoPercentual.selectAll();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        lblValorTotal = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        txtAcrescimoPercentual = new MascaraValor();
        jLabel5 = new javax.swing.JLabel();
        txtAcrescimoValor = new MascaraValor();
        jLabel6 = new javax.swing.JLabel();
        txtValorFinal = new MascaraValor();
        lblValidacao = new javax.swing.JLabel();
        btnSair = new javax.swing.JButton();
        btnAplicar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(625, 340));
        setResizable(false);
        // Absolute layout: every component below is placed with setBounds.
        getContentPane().setLayout(null);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(112, 112, 112));
        jLabel1.setText("Acréscimo na pré-venda");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(30, 30, 310, 35);

        lblValorTotal.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        lblValorTotal.setForeground(new java.awt.Color(112, 112, 112));
        lblValorTotal.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        getContentPane().add(lblValorTotal);
        lblValorTotal.setBounds(30, 80, 550, 40);

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(112, 112, 112));
        jLabel4.setText("Acréscimo (%)");
        getContentPane().add(jLabel4);
        jLabel4.setBounds(30, 160, 150, 17);

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel5.setForeground(new java.awt.Color(112, 112, 112));
        jLabel5.setText("Acréscimo (R$)");
        getContentPane().add(jLabel5);
        jLabel5.setBounds(220, 160, 150, 17);

        jLabel6.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel6.setForeground(new java.awt.Color(112, 112, 112));
        jLabel6.setText("Valor final");
        getContentPane().add(jLabel6);
        jLabel6.setBounds(410, 160, 150, 17);

        // The three fields share their handlers: Enter applies, Esc leaves, typing recalculates
        // the other two.
        JTextField[] campos = {txtAcrescimoPercentual, txtAcrescimoValor, txtValorFinal};
        // The three fields sit 190 pixels apart, at x = 30, 220 and 410, under their labels.
        for (int i = 0; i < campos.length; i++) {
            final JTextField campo = campos[i];
            // Each field gets its own document instance; sharing one document would make all three
            // fields show the same text.
            campo.setDocument(new FormataValor(10, 2));
            campo.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
            campo.setForeground(new java.awt.Color(112, 112, 112));
            campo.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
            // Enter in any field tries to apply even while btnAplicar is disabled, which is why
            // btnAplicarActionPerformed validates again.
            campo.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    btnAplicarActionPerformed(evt);
                }
            });
            campo.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent evt) {
                    teclasAtalho(evt);
                }

                // keyReleased rather than keyPressed, so the field's text already includes the key
                // when recalcular reads it.
                public void keyReleased(java.awt.event.KeyEvent evt) {
                    recalcular(campo);
                }
            });
            getContentPane().add(campo);
            campo.setBounds(30 + 190 * i, 180, 170, 35);
        }

        lblValidacao.setFont(new java.awt.Font("Tahoma", 3, 12)); // NOI18N
        lblValidacao.setForeground(new java.awt.Color(255, 51, 51));
        lblValidacao.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(lblValidacao);
        lblValidacao.setBounds(20, 216, 560, 20);

        btnSair.setBackground(new java.awt.Color(255, 255, 255));
        btnSair.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnSair.setText("Sair");
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sairDaTela();
            }
        });
        // The buttons also listen for Esc, so leaving works wherever the focus is.
        btnSair.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                teclasAtalho(evt);
            }
        });
        getContentPane().add(btnSair);
        btnSair.setBounds(220, 240, 130, 40);

        btnAplicar.setBackground(new java.awt.Color(105, 105, 105));
        btnAplicar.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnAplicar.setForeground(new java.awt.Color(255, 255, 255));
        btnAplicar.setText("Lançar acréscimo");
        btnAplicar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAplicarActionPerformed(evt);
            }
        });
        btnAplicar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                teclasAtalho(evt);
            }
        });
        getContentPane().add(btnAplicar);
        btnAplicar.setBounds(370, 240, 210, 40);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Valid input is applied unless it passes the operator's limit; then only a supervisor
     * whose own limit covers it can release it.
     */
    private void btnAplicarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAplicarActionPerformed
        // Validation is repeated because Enter in a field reaches this method whatever the button
        // state.
        if (!valida()) {
            return;
        }
        BigDecimal valorAcrescimo = valor(txtAcrescimoValor);
        // Example: a total of 200.00 and an operator limit of 10 give a ceiling of 20.00, so a
        // surcharge of 25.00 opens the release question.
        if (valorAcrescimo.compareTo(limite(Global.usuarioConectado.getAcrescimo())) > 0) {
            Object[] options = {"Ok", "Senha para liberação"};
            int i = JOptionPane.showOptionDialog(this, "Acréscimo maior que o permitido: " + Global.formataValor.format(Global.usuarioConectado.getAcrescimo()) + "%",
                    "Atenção", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
            // Index 1 is the release option; Ok, closing the question (-1) or anything else
            // returns with nothing applied.
            if (i != 1) {
                return;
            }
            Principal.senhaLiberacao.abreSenhaLiberacao();
            // The supervisor is read as soon as setVisible returns; a null supervisor means
            // nothing was released, so nothing is applied.
            Principal.senhaLiberacao.setVisible(true);
            if (Principal.senhaLiberacao.usuarioSupervisor == null) {
                return;
            }
            // The supervisor's own percentage becomes an amount the same way: a limit of 15 on a
            // total of 200.00 allows up to 30.00.
            if (valorAcrescimo.compareTo(limite(Principal.senhaLiberacao.usuarioSupervisor.getAcrescimo())) > 0) {
                JOptionPane.showMessageDialog(this, "Usuário não possui permissão para liberar o acréscimo", "Atenção", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
        // The three values are stored only after every check has passed; the percentage and final
        // value are taken from the fields as shown, possibly rounded by recalcular.
        Global.percentualAcrescimo = valor(txtAcrescimoPercentual);
        Global.valorAcrescimo = valorAcrescimo;
        Global.valorFinalAcrescimo = valor(txtValorFinal);
        isLancouAcrescimo = true;
        // Hidden, not disposed, so the caller can still read the flag after setVisible returns.
        setVisible(false);
    }//GEN-LAST:event_btnAplicarActionPerformed

    private void teclasAtalho(KeyEvent evt) {
        // Only Esc is handled; every other key is left to the field.
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            sairDaTela();
        }
    }

    /**
     * Fills the two other fields from the one typed in. Empty, a lone comma or a non-positive
     * value changes nothing.
     */
    private void recalcular(JTextField campo) {
        // A field that does not parse, such as an empty one or a lone comma, only revalidates and
        // leaves the other two fields as they are.
        BigDecimal digitado = valor(campo);
        if (digitado == null) {
            valida();
            return;
        }
        BigDecimal acrescimo;
        if (campo == txtAcrescimoPercentual) {
            // Example with a total of 200.00: typing 5 as the percentage gives 200.00 × 5 / 100 =
            // 10.00, so the amount shows 10.00 and the final value 210.00.
            acrescimo = valorTotal.multiply(digitado).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        } else if (campo == txtAcrescimoValor) {
            acrescimo = digitado;
        } else {
            // Typing a final value of 230 gives a surcharge of 30, and the percentage becomes 30 ×
            // 100 / 200 = 15.00.
            acrescimo = digitado.subtract(valorTotal);
        }
        // The field being typed in is never rewritten, so its caret and partial input are left
        // alone.
        if (campo != txtAcrescimoPercentual) {
            txtAcrescimoPercentual.setText(Global.formataValor.format(acrescimo.multiply(new BigDecimal(100)).divide(valorTotal, 2, RoundingMode.HALF_UP)));
        }
        if (campo != txtAcrescimoValor) {
            txtAcrescimoValor.setText(Global.formataValor.format(acrescimo));
        }
        if (campo != txtValorFinal) {
            txtValorFinal.setText(Global.formataValor.format(valorTotal.add(acrescimo)));
        }
        // Revalidated only after the other fields are set, since valida reads all three.
        valida();
    }

    /**
     * Valid when the surcharge is above zero and the final value is the total plus it. Shows the
     * error label and enables the button to match.
     */
    private boolean valida() {
        BigDecimal acrescimo = valor(txtAcrescimoValor);
        BigDecimal valorFinal = valor(txtValorFinal);
        // compareTo ignores scale, so 210 and 210.00 are equal; a final value that does not add
        // up, such as 211 with a surcharge of 10, is rejected.
        boolean ok = acrescimo != null && valorFinal != null && valor(txtAcrescimoPercentual) != null
                && acrescimo.signum() > 0 && valorFinal.compareTo(valorTotal.add(acrescimo)) == 0;
        lblValidacao.setText(ok ? "" : "Acréscimo inválido");
        // Runs after every keystroke, so the button always reflects the latest text.
        btnAplicar.setEnabled(ok);
        return ok;
    }

    /**
     * The most the user may add: percentual of the total, to the cent.
     */
    private BigDecimal limite(BigDecimal percentual) {
        // HALF_UP to two places: 199.99 at 7.5 gives 14.99925, which rounds to 15.00.
        return valorTotal.multiply(percentual).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
    }

    /**
     * The field's value, the comma read as a decimal point; null when it does not parse.
     */
    private static BigDecimal valor(JTextField campo) {
        try {
            // "1,5" reads as 1.5; an empty field or a lone comma throws and gives null.
            return new BigDecimal(campo.getText().replace(',', '.'));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private void sairDaTela() {
        // Reports no surcharge regardless of any earlier state of the flag.
        isLancouAcrescimo = false;
        setVisible(false);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    javax.swing.JButton btnAplicar;
    private javax.swing.JButton btnSair;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel lblValidacao;
    private javax.swing.JLabel lblValorTotal;
    javax.swing.JTextField txtAcrescimoPercentual;
    javax.swing.JTextField txtAcrescimoValor;
    javax.swing.JTextField txtValorFinal;
    // End of variables declaration//GEN-END:variables
}
