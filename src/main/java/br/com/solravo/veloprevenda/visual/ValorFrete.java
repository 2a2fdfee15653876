/*
 * Asks for a freight value in a small modal dialog and stores the result in shared globals.
 * Confirming with a positive value writes Global.valorFrete, sets Global.isLancouFrete to true and
 * disposes the dialog. Leaving sets Global.isLancouFrete to false and keeps the old value. The
 * text uses a comma as decimal separator and is turned into a BigDecimal by swapping commas for
 * dots. While the user types, the Confirmar button is enabled only when the text parses to a value
 * above zero.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.estilo.FormataValor;
import br.com.solravo.veloprevenda.geral.Global;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ValorFrete extends javax.swing.JDialog {

    /**
     * Passing true to super makes the dialog modal. The field is filled from Global.valorFrete, so
     * the shared value must be set before the dialog is built.
     */
    public ValorFrete(java.awt.Frame parent, java.math.BigDecimal valorFrete) {
        super(parent, true);
        initComponents();
        this.getContentPane().setBackground(Color.WHITE);
        this.setLocation((Global.screenSize.width - this.getWidth()) / 2, (Global.screenSize.height - this.getHeight()) / 2);
        
        
        // This overwrites the placeholder set in initComponents with the current shared freight
        // value, formatted by the shared formatter.
        txtFreteValor.setText(Global.formataValor.format(Global.valorFrete));
        txtFreteValor.requestFocus();
        // Selecting all the text means the first key the user types replaces the current value
        // instead of adding to it.
        txtFreteValor.selectAll();
    }

    private void initComponents() {

        lblProdutoNome = new JLabel();
        jLabel1 = new JLabel();
        txtFreteValor = new JTextField();
        btnSair = new JButton();
        btnAplicar = new JButton();

        lblProdutoNome.setFont(new java.awt.Font("Tahoma", 0, 30)); 
        lblProdutoNome.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The dialog cannot be resized, and the components below are placed with fixed bounds
        // under a null layout.
        setMinimumSize(new java.awt.Dimension(340, 230));
        setResizable(false);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        getContentPane().setLayout(null);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(112, 112, 112));
        jLabel1.setText("Frete R$");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(30, 10, 240, 35);

        // The custom document is set before any text, so the placeholder and every later setText
        // or keystroke go through it.
        txtFreteValor.setDocument(new FormataValor(10, 2));
        txtFreteValor.setFont(new java.awt.Font("Tahoma", 1, 24));
        txtFreteValor.setForeground(new java.awt.Color(112, 112, 112));
        txtFreteValor.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        txtFreteValor.setText("R$0,00");
        // Pressing Enter in the field runs the same path as the Confirmar button.
        txtFreteValor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFreteValorActionPerformed(evt);
            }
        });
        txtFreteValor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtFreteValorKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtFreteValorKeyReleased(evt);
            }
        });
        getContentPane().add(txtFreteValor);
        txtFreteValor.setBounds(30, 50, 240, 50);

        btnSair.setFont(new java.awt.Font("Tahoma", 1, 12));
        // HTML lets the button show its label and shortcut key on two centred lines.
        btnSair.setText("<html><center>Sair<br/><small><i>(ESC)</small></i></center></html>");
        btnSair.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSairActionPerformed(evt);
            }
        });
        btnSair.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                btnSairKeyPressed(evt);
            }
        });
        getContentPane().add(btnSair);
        btnSair.setBounds(30, 120, 110, 40);

        btnAplicar.setBackground(new java.awt.Color(105, 105, 105));
        btnAplicar.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        btnAplicar.setForeground(new java.awt.Color(255, 255, 255));
        btnAplicar.setText("<html><center>Confirmar<br/><small><i>(F5)</small></i></center></html>");
        btnAplicar.setToolTipText("");
        btnAplicar.setPreferredSize(new java.awt.Dimension(151, 46));
        btnAplicar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAplicarActionPerformed(evt);
            }
        });
        btnAplicar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                btnAplicarKeyPressed(evt);
            }
        });
        getContentPane().add(btnAplicar);
        btnAplicar.setBounds(160, 120, 110, 40);

        pack();
    }

    /**
     * Signals that no freight was entered. It leaves Global.valorFrete as it was and closes the
     * dialog for good.
     */
    private void btnSairActionPerformed(java.awt.event.ActionEvent evt) {
        Global.isLancouFrete = false;
        this.dispose();
    }

    /**
     * validaFrete runs first because F5 and Enter reach this method even when the button is
     * disabled. A result of 1 from compareTo means strictly greater than zero. For example,
     * "12,50" becomes "12.50", which is 12.50, and is stored. "0,00" becomes 0, so nothing happens
     * and the dialog stays open.
     */
    private void btnAplicarActionPerformed(java.awt.event.ActionEvent evt) {

        if (validaFrete()) {
            if (new BigDecimal(txtFreteValor.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) ==1) {

                // The text is parsed again rather than reusing the value from the check. Both
                // parses read the same text, so the stored value matches what was checked.
                Global.valorFrete = new BigDecimal(txtFreteValor.getText().replaceAll(",", "."));
                Global.isLancouFrete = true;
                this.dispose();
            }
        }
    }

    /**
     * Runs after each key release to keep the Confirmar button in step with the text. A positive
     * value re-runs validaFrete, which enables the button. Zero or a negative value disables it.
     */
    private void txtFreteValorKeyReleased(java.awt.event.KeyEvent evt) {
        // Empty text or a lone comma is skipped before parsing, so the button keeps whatever state
        // it already had.
        if (!txtFreteValor.getText().equalsIgnoreCase("") && !txtFreteValor.getText().equalsIgnoreCase(",")) {
            if (new BigDecimal(txtFreteValor.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) ==1) {

                if (!validaFrete()) {
                    btnAplicar.setEnabled(false);
                } else {
                    btnAplicar.setEnabled(true);
                }

            } else {
                btnAplicar.setEnabled(false);
            }
        }
    }

    private void txtFreteValorActionPerformed(java.awt.event.ActionEvent evt) {
        btnAplicarActionPerformed(evt);
    }

    private void txtFreteValorKeyPressed(java.awt.event.KeyEvent evt) {
        teclasAtalho(evt);
    }

    private void btnSairKeyPressed(java.awt.event.KeyEvent evt) {
        teclasAtalho(evt);
    }

    private void btnAplicarKeyPressed(java.awt.event.KeyEvent evt) {
        teclasAtalho(evt);
    }

    private void formKeyPressed(java.awt.event.KeyEvent evt) {
        teclasAtalho(evt);
    }

    /**
     * This is shared by the text field, both buttons and the dialog, so the shortcuts work
     * wherever the focus is.
     */
    private void teclasAtalho(java.awt.event.KeyEvent evt) {
        // Escape and F5 match the Sair and Confirmar labels. The handlers never read the event,
        // so passing null is enough.
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            btnSairActionPerformed(null);
        } else if (evt.getKeyCode() == KeyEvent.VK_F5) {
            btnAplicarActionPerformed(null);
        }
    }

    /**
     * Checks the field and sets the Confirmar button to match: enabled and true for a value above
     * zero, disabled and false for empty text, a lone comma, zero or a negative value. Callers
     * rely on both the returned value and the change to the button.
     */
    private boolean validaFrete() {
        if (!txtFreteValor.getText().equalsIgnoreCase("") && !txtFreteValor.getText().equalsIgnoreCase(",")
                && new BigDecimal(txtFreteValor.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) != 0
                && new BigDecimal(txtFreteValor.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) > 0) {
            btnAplicar.setEnabled(true);
            return true;
        } else {
            btnAplicar.setEnabled(false);
            return false;
        }
    }

    private javax.swing.JButton btnAplicar;
    private javax.swing.JButton btnSair;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel lblProdutoNome;
    private javax.swing.JTextField txtFreteValor;
}
