/*
 * Dialog for discounting the line item held in Global.itemDesconto, either per unit
 * (isTipoDesconto 1) or on the line total (isTipoDesconto 2). The percent, discount amount and
 * final value fields are tied together. A key release in one of them recomputes the other two and
 * the cached BigDecimal figures, while the field being typed in is left alone. validaDesconto then
 * checks the result against the connected user's limit and the item's minimum price, and enables
 * or disables the apply button. Applying writes per-unit discount and final values plus the
 * percent into Global and sets Global.isLancouDesconto to true, while Sair sets it to false.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.estilo.FormataValor;
import br.com.solravo.veloprevenda.geral.Global;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.border.LineBorder;

/**
 * Built on the parent frame; the modal flag decides whether setVisible(true) blocks the caller
 * until one of the hide paths below runs.
 */
public class DescontoItem extends javax.swing.JDialog {

    /**
     * Discount mode: 1 means the three fields hold per-unit figures, and any other value (2, from
     * the total button) means they hold line-total figures; every branch tests only for 1.
     */
    private int isTipoDesconto = 1;
    /**
     * Cached results of the last recalculation from a positive entry, read by validaDesconto for
     * the minimum-price check; alteraTipoDesconto does not reset them, so after a mode switch they
     * keep the previous values until a key handler recomputes them.
     */
    private BigDecimal valorUnitarioFinal = BigDecimal.ZERO;
    private BigDecimal valorTotalFinal = BigDecimal.ZERO;
    private BigDecimal percentualDesconto = BigDecimal.ZERO;
    private BigDecimal descontoValorUnitario = BigDecimal.ZERO;
    private BigDecimal descontoValorTotal = BigDecimal.ZERO;

    public DescontoItem(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents must run first: it creates every component used below and packs the
        // dialog, which fixes the width and height the centering reads.
        initComponents();

        getContentPane().setBackground(Color.WHITE);
        // centraliza com base no tamanho da tela
        setLocation((Global.screenSize.width - getWidth()) / 2, (Global.screenSize.height - getHeight()) / 2);

        // Requires Global.itemDesconto to be set before construction; every later calculation and
        // label reads the same item.
        lblProdutoNome.setText(Global.itemDesconto.getProduto());
        txtDescontoPercentual.setText("0,00");
        txtDescontoValor.setText("0,00");
        txtValorFinal.setText("0,00");
        lblValidacao.setVisible(false);
        // Stays disabled until validaDesconto accepts a non-zero discount.
        btnAplicar.setEnabled(false);
        txtDescontoPercentual.requestFocus();
        txtDescontoPercentual.selectAll();
        txtDescontoPercentual.select(0, 4);
        // Starts in unit mode; alteraTipoDesconto fills the final field with the unit price and
        // builds both price labels.
        isTipoDesconto = 1;
        alteraTipoDesconto();

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        lblProdutoNome = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        jLabel2 = new javax.swing.JLabel();
        jSeparator3 = new javax.swing.JSeparator();
        jLabel3 = new javax.swing.JLabel();
        btnDescontoUnitario = new javax.swing.JButton();
        btnDescontoTotal = new javax.swing.JButton();
        lblProdutoPrecoFinal = new javax.swing.JLabel();
        lblProdutoPreco = new javax.swing.JLabel();
        txtDescontoPercentual = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        txtDescontoValor = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        txtValorFinal = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        btnSair = new javax.swing.JButton();
        btnAplicar = new javax.swing.JButton();
        lblValidacao = new javax.swing.JLabel();

        // Closing from the window frame disposes the dialog without touching
        // Global.isLancouDesconto, unlike the Sair button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(950, 560));
        setPreferredSize(new java.awt.Dimension(950, 560));
        setResizable(false);
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        // Absolute positioning: each component is placed only by its own setBounds call, so moving
        // one means editing its coordinates.
        getContentPane().setLayout(null);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 18));
        jLabel1.setForeground(new java.awt.Color(112, 112, 112));
        jLabel1.setText("Desconto no item");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(20, 30, 180, 35);

        lblProdutoNome.setFont(new java.awt.Font("Tahoma", 0, 30));
        lblProdutoNome.setForeground(new java.awt.Color(112, 112, 112));
        lblProdutoNome.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        getContentPane().add(lblProdutoNome);
        lblProdutoNome.setBounds(20, 70, 900, 50);

        getContentPane().add(jSeparator2);
        jSeparator2.setBounds(20, 210, 900, 10);

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel2.setForeground(new java.awt.Color(112, 112, 112));
        jLabel2.setText("Valor final");
        getContentPane().add(jLabel2);
        jLabel2.setBounds(20, 210, 110, 30);

        getContentPane().add(jSeparator3);
        jSeparator3.setBounds(20, 130, 900, 10);

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel3.setForeground(new java.awt.Color(112, 112, 112));
        jLabel3.setText("Valor original");
        getContentPane().add(jLabel3);
        jLabel3.setBounds(20, 130, 110, 30);

        btnDescontoUnitario.setBackground(new java.awt.Color(233, 223, 241));
        btnDescontoUnitario.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnDescontoUnitario.setForeground(new java.awt.Color(85, 85, 85));
        btnDescontoUnitario.setText("Desconto unitário");
        btnDescontoUnitario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDescontoUnitarioActionPerformed(evt);
            }
        });
        getContentPane().add(btnDescontoUnitario);
        btnDescontoUnitario.setBounds(270, 310, 180, 40);

        btnDescontoTotal.setBackground(new java.awt.Color(233, 223, 241));
        btnDescontoTotal.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnDescontoTotal.setForeground(new java.awt.Color(85, 85, 85));
        btnDescontoTotal.setText("Desconto no total");
        btnDescontoTotal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDescontoTotalActionPerformed(evt);
            }
        });
        getContentPane().add(btnDescontoTotal);
        btnDescontoTotal.setBounds(480, 310, 180, 40);

        lblProdutoPrecoFinal.setFont(new java.awt.Font("Tahoma", 0, 20));
        lblProdutoPrecoFinal.setForeground(new java.awt.Color(112, 112, 112));
        lblProdutoPrecoFinal.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        getContentPane().add(lblProdutoPrecoFinal);
        lblProdutoPrecoFinal.setBounds(20, 240, 900, 40);

        lblProdutoPreco.setFont(new java.awt.Font("Tahoma", 0, 20));
        lblProdutoPreco.setForeground(new java.awt.Color(112, 112, 112));
        lblProdutoPreco.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        getContentPane().add(lblProdutoPreco);
        lblProdutoPreco.setBounds(20, 160, 900, 40);

        // The three input fields each get a FormataValor document built with 10 and 2, set before
        // setText so the initial text is inserted through that document.
        txtDescontoPercentual.setDocument(new FormataValor(10, 2));
        txtDescontoPercentual.setFont(new java.awt.Font("Tahoma", 1, 20));
        txtDescontoPercentual.setForeground(new java.awt.Color(112, 112, 112));
        txtDescontoPercentual.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // The constructor and alteraTipoDesconto overwrite this with 0,00 before the dialog is
        // shown.
        txtDescontoPercentual.setText("0,00%");
        // Enter in this field, and likewise in the other two inputs, runs the apply handler, which
        // revalidates before doing anything.
        txtDescontoPercentual.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtDescontoPercentualActionPerformed(evt);
            }
        });
        txtDescontoPercentual.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtDescontoPercentualKeyReleased(evt);
            }
        });
        getContentPane().add(txtDescontoPercentual);
        txtDescontoPercentual.setBounds(190, 400, 170, 35);

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel4.setForeground(new java.awt.Color(112, 112, 112));
        jLabel4.setText("Desconto (%)");
        getContentPane().add(jLabel4);
        jLabel4.setBounds(190, 380, 120, 17);

        txtDescontoValor.setDocument(new FormataValor(10, 2));
        txtDescontoValor.setFont(new java.awt.Font("Tahoma", 1, 20));
        txtDescontoValor.setForeground(new java.awt.Color(112, 112, 112));
        txtDescontoValor.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtDescontoValor.setText("R$0,00");
        txtDescontoValor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtDescontoValorActionPerformed(evt);
            }
        });
        txtDescontoValor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtDescontoValorKeyReleased(evt);
            }
        });
        getContentPane().add(txtDescontoValor);
        txtDescontoValor.setBounds(380, 400, 170, 35);

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel5.setForeground(new java.awt.Color(112, 112, 112));
        jLabel5.setText("Desconto (R$)");
        getContentPane().add(jLabel5);
        jLabel5.setBounds(380, 380, 120, 17);

        txtValorFinal.setDocument(new FormataValor(10, 2));
        txtValorFinal.setFont(new java.awt.Font("Tahoma", 1, 20));
        txtValorFinal.setForeground(new java.awt.Color(112, 112, 112));
        txtValorFinal.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtValorFinal.setText("R$0,00");
        txtValorFinal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtValorFinalActionPerformed(evt);
            }
        });
        txtValorFinal.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtValorFinalKeyReleased(evt);
            }
        });
        getContentPane().add(txtValorFinal);
        txtValorFinal.setBounds(570, 400, 170, 35);

        jLabel6.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel6.setForeground(new java.awt.Color(112, 112, 112));
        jLabel6.setText("Valor final");
        getContentPane().add(jLabel6);
        jLabel6.setBounds(570, 380, 120, 17);

        btnSair.setBackground(new java.awt.Color(255, 255, 255));
        btnSair.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnSair.setText("Sair");
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSairActionPerformed(evt);
            }
        });
        getContentPane().add(btnSair);
        btnSair.setBounds(550, 460, 130, 40);

        btnAplicar.setBackground(new java.awt.Color(92, 26, 104));
        btnAplicar.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnAplicar.setForeground(new java.awt.Color(255, 255, 255));
        btnAplicar.setText("Lançar desconto");
        btnAplicar.setPreferredSize(new java.awt.Dimension(151, 46));
        btnAplicar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAplicarActionPerformed(evt);
            }
        });
        getContentPane().add(btnAplicar);
        btnAplicar.setBounds(700, 460, 210, 40);

        lblValidacao.setForeground(new java.awt.Color(255, 51, 51));
        lblValidacao.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(lblValidacao);
        lblValidacao.setBounds(710, 500, 200, 0);

        // pack sizes the dialog to the preferred 950 by 560 set above, which is the size the
        // constructor centers on the screen.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnDescontoUnitarioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDescontoUnitarioActionPerformed
        isTipoDesconto = 1;
        alteraTipoDesconto();
    }//GEN-LAST:event_btnDescontoUnitarioActionPerformed

    private void btnSairActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSairActionPerformed
        // Clears the launched flag only; Global percent and value fields written by an earlier
        // apply are left as they were.
        Global.isLancouDesconto = false;
        setVisible(false);
    }//GEN-LAST:event_btnSairActionPerformed

    private void btnAplicarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAplicarActionPerformed
        // Revalidates instead of trusting the button state, because Enter in any input field
        // reaches this handler even while the button is disabled, and also demands a discount
        // strictly above zero. Text that BigDecimal cannot parse after the comma swap throws
        // NumberFormatException from validaDesconto.
        if (validaDesconto() && new BigDecimal(txtDescontoValor.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) == 1) {
            // In unit mode the fields already hold per-unit figures, so they are stored unchanged.
            if (isTipoDesconto == 1) {
                Global.percentualDesconto = new BigDecimal(txtDescontoPercentual.getText().replaceAll(",", "."));
                Global.valorDesconto = new BigDecimal(txtDescontoValor.getText().replaceAll(",", "."));
                Global.valorFinalDesconto = new BigDecimal(txtValorFinal.getText().replaceAll(",", "."));
            } else {
                // Total mode converts amounts to per-unit figures at scale 3, HALF_UP: a total
                // discount of 10,00 on quantity 3 stores 3.333 and a final total of 80,00 stores
                // 26.667, while the percent is stored as shown. A zero quantity makes divide throw
                // ArithmeticException.
                Global.percentualDesconto = new BigDecimal(txtDescontoPercentual.getText().replaceAll(",", "."));
                Global.valorDesconto = new BigDecimal(txtDescontoValor.getText().replaceAll(",", ".")).divide(Global.itemDesconto.getQuantidade(), 3, RoundingMode.HALF_UP);
                Global.valorFinalDesconto = new BigDecimal(txtValorFinal.getText().replaceAll(",", ".")).divide(Global.itemDesconto.getQuantidade(), 3, RoundingMode.HALF_UP);
            }
            // Set only after all three Global values are written; hiding the dialog then releases
            // a modal setVisible(true) call.
            Global.isLancouDesconto = true;
            setVisible(false);
        }
    }//GEN-LAST:event_btnAplicarActionPerformed

    private void txtValorFinalKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtValorFinalKeyReleased
        BigDecimal tmpValorFinal;
        try {
            // Text that does not parse counts as zero, which skips the recalculation but still
            // reaches validaDesconto at the end.
            tmpValorFinal = new BigDecimal(txtValorFinal.getText().replaceAll(",", "."));
        } catch (Exception ex) {
            tmpValorFinal = BigDecimal.ZERO;
        }
        // Only a positive final value recalculates; zero or negative input leaves the other fields
        // and the cached figures untouched.
        if (tmpValorFinal.compareTo(BigDecimal.ZERO) == 1) {
            if (isTipoDesconto == 1) {
                // Worked unit case: unit price 30,00, quantity 3, line total 90,00 and a typed
                // final of 27,00 give total final 81,00, percent 300.00 / 30.00 = 10.00000, unit
                // discount 3,00 and total discount 9,00, and the discount field shows the unit
                // discount.
                valorUnitarioFinal = tmpValorFinal;
                valorTotalFinal = valorUnitarioFinal.multiply(Global.itemDesconto.getQuantidade());
                percentualDesconto = (Global.itemDesconto.getValorUnitario().subtract(valorUnitarioFinal).multiply(new BigDecimal(100))).divide(Global.itemDesconto.getValorUnitario(), 5, RoundingMode.HALF_UP);
                descontoValorUnitario = Global.itemDesconto.getValorUnitario().subtract(valorUnitarioFinal);
                descontoValorTotal = Global.itemDesconto.getValorTotal().subtract(valorTotalFinal);
                txtDescontoValor.setText(Global.formataValor.format(descontoValorUnitario));
            } else {
                // In total mode the typed figure is the line final, and the unit final is derived
                // at scale 5, HALF_UP, so 80,00 over quantity 3 gives 26.66667.
                valorTotalFinal = tmpValorFinal;
                valorUnitarioFinal = valorTotalFinal.divide(Global.itemDesconto.getQuantidade(), 5, RoundingMode.HALF_UP);
                // Percent at scale 5, HALF_UP, as in unit mode. For example, total 90,00 and final
                // 60,00 give 3000.00 / 90.00 = 33.33333.
                percentualDesconto = (Global.itemDesconto.getValorTotal().subtract(valorTotalFinal).multiply(new BigDecimal(100))).divide(Global.itemDesconto.getValorTotal(), 5, RoundingMode.HALF_UP);
                descontoValorTotal = Global.itemDesconto.getValorTotal().subtract(valorTotalFinal);
                descontoValorUnitario = Global.itemDesconto.getValorUnitario().subtract(valorUnitarioFinal);
                txtDescontoValor.setText(Global.formataValor.format(descontoValorTotal));
            }
            // txtValorFinal, the field being edited, is not rewritten here; only the discount and
            // percent fields change.
            txtDescontoPercentual.setText(Global.formataValor.format(percentualDesconto));
            atualizaCampos(valorUnitarioFinal, valorTotalFinal);
        }
        // Runs on every key release, even when the entry was skipped, so the message and button
        // track the current text.
        validaDesconto();
    }//GEN-LAST:event_txtValorFinalKeyReleased

    private void txtDescontoPercentualKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDescontoPercentualKeyReleased
        BigDecimal tmpPercentual = null;

        try {
            tmpPercentual = new BigDecimal(txtDescontoPercentual.getText().replaceAll(",", "."));
        } catch (Exception ex) {
            tmpPercentual = BigDecimal.ZERO;
        }
        // A positive percent drives the calculation, and the percent field itself keeps what the
        // user typed.
        if (tmpPercentual.compareTo(BigDecimal.ZERO) == 1) {
            percentualDesconto = tmpPercentual;
            if (isTipoDesconto == 1) {
                // The percent becomes a fraction at scale 5, HALF_UP, and is applied to the unit
                // price: 12,5 on 40,00 gives 0.12500 × 40.00 = 5.0000000 off each unit, and the
                // total discount is that times the quantity.
                descontoValorUnitario = Global.itemDesconto.getValorUnitario().multiply(percentualDesconto.divide(new BigDecimal(100), 5, RoundingMode.HALF_UP));
                descontoValorTotal = descontoValorUnitario.multiply(Global.itemDesconto.getQuantidade());
                valorUnitarioFinal = Global.itemDesconto.getValorUnitario().subtract(descontoValorUnitario);
                // The total final subtracts from getValorTotal instead of multiplying the unit
                // final, so the two agree only when the item's total equals unit price times
                // quantity.
                valorTotalFinal = Global.itemDesconto.getValorTotal().subtract(descontoValorTotal);
                txtValorFinal.setText(Global.formataValor.format(valorUnitarioFinal));
                txtDescontoValor.setText(Global.formataValor.format(descontoValorUnitario));
            } else {
                // Total mode applies the fraction to the line total and splits it per unit at
                // scale 5: 10 on a total of 100,00 with quantity 3 gives 10.0000000 off the line
                // and 3.33333 per unit.
                descontoValorTotal = Global.itemDesconto.getValorTotal().multiply(percentualDesconto.divide(new BigDecimal(100), 5, RoundingMode.HALF_UP));
                descontoValorUnitario = descontoValorTotal.divide(Global.itemDesconto.getQuantidade(), 5, RoundingMode.HALF_UP);
                valorTotalFinal = Global.itemDesconto.getValorTotal().subtract(descontoValorTotal);
                valorUnitarioFinal = Global.itemDesconto.getValorUnitario().subtract(descontoValorUnitario);
                txtValorFinal.setText(Global.formataValor.format(valorTotalFinal));
                txtDescontoValor.setText(Global.formataValor.format(descontoValorTotal));
            }
            atualizaCampos(valorUnitarioFinal, valorTotalFinal);
        }

        validaDesconto();
    }//GEN-LAST:event_txtDescontoPercentualKeyReleased

    private void txtDescontoValorKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDescontoValorKeyReleased
        BigDecimal tmpValorDesconto = null;
        try {
            tmpValorDesconto = new BigDecimal(txtDescontoValor.getText().replaceAll(",", "."));
        } catch (Exception ex) {
            tmpValorDesconto = BigDecimal.ZERO;
        }
        if (tmpValorDesconto.compareTo(BigDecimal.ZERO) == 1) {
            if (isTipoDesconto == 1) {
                descontoValorUnitario = tmpValorDesconto;
                descontoValorTotal = descontoValorUnitario.multiply(Global.itemDesconto.getQuantidade());
                // This divide overload takes a rounding mode, not a scale: 5 is
                // BigDecimal.ROUND_HALF_DOWN and the result keeps the dividend's scale. So 5.00
                // off a unit price of 30.00 gives 500.00 / 30.00 = 16.67, while a typed 5 gives
                // 500 / 30.00 = 17.
                percentualDesconto = descontoValorUnitario.multiply(new BigDecimal(100)).divide(Global.itemDesconto.getValorUnitario(), 5);
                valorUnitarioFinal = Global.itemDesconto.getValorUnitario().subtract(descontoValorUnitario);
                valorTotalFinal = Global.itemDesconto.getValorTotal().subtract(descontoValorTotal);
                txtValorFinal.setText(Global.formataValor.format(valorUnitarioFinal));
            } else {
                // In total mode the typed amount is the whole-line discount; the per-unit share
                // uses scale 5, HALF_UP, and the percent uses the same rounding-mode overload as
                // in unit mode, divided by the line total.
                descontoValorTotal = tmpValorDesconto;
                descontoValorUnitario = descontoValorTotal.divide(Global.itemDesconto.getQuantidade(), 5, RoundingMode.HALF_UP);
                percentualDesconto = descontoValorTotal.multiply(new BigDecimal(100)).divide(Global.itemDesconto.getValorTotal(), 5);
                valorTotalFinal = Global.itemDesconto.getValorTotal().subtract(descontoValorTotal);
                valorUnitarioFinal = Global.itemDesconto.getValorUnitario().subtract(descontoValorUnitario);
                txtValorFinal.setText(Global.formataValor.format(valorTotalFinal));
            }
            // Only the percent and final fields are rewritten; the discount field being typed in
            // keeps its text.
            txtDescontoPercentual.setText(Global.formataValor.format(percentualDesconto));
            atualizaCampos(valorUnitarioFinal, valorTotalFinal);
        }
        validaDesconto();
    }//GEN-LAST:event_txtDescontoValorKeyReleased

    private void btnDescontoTotalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDescontoTotalActionPerformed
        isTipoDesconto = 2;
        alteraTipoDesconto();
    }//GEN-LAST:event_btnDescontoTotalActionPerformed

    /**
     * Enter here applies, through the same revalidating path as the button.
     */
    private void txtValorFinalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtValorFinalActionPerformed
        btnAplicarActionPerformed(evt);
    }//GEN-LAST:event_txtValorFinalActionPerformed

    private void txtDescontoPercentualActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtDescontoPercentualActionPerformed
        btnAplicarActionPerformed(evt);
    }//GEN-LAST:event_txtDescontoPercentualActionPerformed

    private void txtDescontoValorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtDescontoValorActionPerformed
        btnAplicarActionPerformed(evt);
    }//GEN-LAST:event_txtDescontoValorActionPerformed

    private void formKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_formKeyPressed
        // This only hides the dialog and does not change Global.isLancouDesconto.
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
            setVisible(false);
        }
    }//GEN-LAST:event_formKeyPressed

    /**
     * Re-parses all three fields and returns whether a discount may be applied, keeping
     * lblValidacao and btnAplicar in step with the answer on every path. Checks run in order: any
     * field empty, all three zero, discount and final positive with percent under 100, then the
     * user limit and the minimum price. Unlike the key handlers it catches no parse failure, so
     * unparsable text throws.
     */
    private boolean validaDesconto() {
        if (txtDescontoValor.getText().equalsIgnoreCase("") || txtValorFinal.getText().equalsIgnoreCase("") || txtDescontoPercentual.getText().equalsIgnoreCase("")) {
            lblValidacao.setText("Percentual de desconto inválido");
            lblValidacao.setVisible(true);
            btnAplicar.setEnabled(false);
            return false;
        } else {
            // All three at zero is the reset state left by the constructor and alteraTipoDesconto.
            if (new BigDecimal(txtDescontoValor.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) == 0
                    && new BigDecimal(txtValorFinal.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) == 0
                    && new BigDecimal(txtDescontoPercentual.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) == 0) {
                lblValidacao.setText("Percentual de desconto inválido");
                lblValidacao.setVisible(true);
                btnAplicar.setEnabled(false);
                return false;
            } else if (new BigDecimal(txtDescontoValor.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) > 0
                    && new BigDecimal(txtValorFinal.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) > 0
                    && new BigDecimal(txtDescontoPercentual.getText().replaceAll(",", ".")).compareTo(new BigDecimal(100)) < 0) {
                // The allowed ceiling is the connected user's percent limit applied to the unit
                // price, or to the line total in total mode. For example, a limit of 10 on a unit
                // price of 50,00 caps the discount field at 5,00. The division by 100 has no scale
                // given, which is valid because dividing by 100 always terminates.
                if (new BigDecimal(txtDescontoValor.getText().replaceAll(",", ".")).compareTo(Global.usuarioConectado.getDesconto().divide(new BigDecimal(100)).multiply(isTipoDesconto == 1 ? Global.itemDesconto.getValorUnitario() : Global.itemDesconto.getValorTotal())) == 1) {
                    lblValidacao.setText("Desconto maior que o permitido: " + Global.formataValor.format(Global.usuarioConectado.getDesconto()) + "%");
                    lblValidacao.setVisible(true);
                    btnAplicar.setEnabled(false);
                    return false;
                } else if ((isTipoDesconto == 1 && valorUnitarioFinal.compareTo(Global.itemDesconto.getPrecoMinimo()) == -1) || (isTipoDesconto == 2 && valorTotalFinal.compareTo(Global.itemDesconto.getPrecoMinimo().multiply(Global.itemDesconto.getQuantidade())) == -1)) {
                    // Reached once the user limit holds; the cached finals, not the field text,
                    // are compared with the minimum price, per unit in unit mode and as
                    // precoMinimo times quantity in total mode, so a minimum of 8,00 on quantity 3
                    // needs a final total of at least 24,00.
                    lblValidacao.setText("O valor não pode ser menor que o preço minimo do produto: R$ " + Global.formataValor.format(Global.itemDesconto.getPrecoMinimo()));
                    lblValidacao.setVisible(true);
                    btnAplicar.setEnabled(false);
                    return false;
                } else {
                    // The only path that hides the message and enables apply.
                    lblValidacao.setVisible(false);
                    btnAplicar.setEnabled(true);
                    return true;
                }
            } else {
                // Reached when the discount or final value is not positive, or the percent is 100
                // or more, apart from the all-zero case handled first.
                lblValidacao.setText("Percentual de desconto inválido");
                lblValidacao.setVisible(true);
                btnAplicar.setEnabled(false);
                return false;
            }
        }
    }

    /**
     * Switches mode and resets the entry: highlights the chosen button's border, sets the final
     * field to the original unit price or line total, zeroes percent and discount, and rebuilds
     * both price labels. It neither calls validaDesconto nor resets the cached figures, but a
     * button left enabled still refuses, since the apply handler revalidates and a zero discount
     * fails.
     */
    private void alteraTipoDesconto() {
        if (isTipoDesconto == 1) {
            btnDescontoUnitario.setBorder(new LineBorder(new Color(0x733093)));
            btnDescontoTotal.setBorder(new LineBorder(new Color(0xe9e9f1)));
            txtValorFinal.setText(Global.formataValor.format(Global.itemDesconto.getValorUnitario()));
            txtDescontoPercentual.setText("0,00");
            txtDescontoValor.setText("0,00");
            txtDescontoPercentual.requestFocus();
        } else {
            btnDescontoTotal.setBorder(new LineBorder(new Color(0x733093)));
            btnDescontoUnitario.setBorder(new LineBorder(new Color(0xe9e9f1)));
            txtValorFinal.setText(Global.formataValor.format(Global.itemDesconto.getValorTotal()));
            txtDescontoPercentual.setText("0,00");
            txtDescontoValor.setText("0,00");
            txtDescontoPercentual.requestFocus();
        }
        // Original price line: the item's formatted quantity followed by its line total.
        lblProdutoPreco.setText(Global.itemDesconto.getQuantidadeFormatada() + " = " + Global.formataDinheiro.format(Global.itemDesconto.getValorTotal()));
        // With the discount field just set to 0,00, the unit figure here is the original unit
        // price. The figure after the equals sign is read back from the final field, so it is the
        // unit price in unit mode and the line total in total mode. The quantity formatter is
        // picked from Global.formataQtd by getCasaDecimal().
        lblProdutoPrecoFinal.setText(Global.formataQtd[Global.itemDesconto.getCasaDecimal()].format(Global.itemDesconto.getQuantidade())
                + " " + Global.itemDesconto.getUnidade()
                + " x " + Global.formataDinheiro.format(Global.itemDesconto.getValorUnitario().subtract((new
                        BigDecimal(txtDescontoValor.getText().replaceAll(",", ".")).divide(Global.itemDesconto.getQuantidade(), 5, RoundingMode.HALF_UP))))
                + " = " + Global.formataDinheiro.format(new BigDecimal(txtValorFinal.getText().replaceAll(",", "."))));
    }

    /**
     * Rebuilds the discounted price line as quantity, unit, unit final and total final; the
     * parameters shadow the same-named fields, and every caller passes those fields.
     */
    private void atualizaCampos(BigDecimal valorUnitarioFinal, BigDecimal valorTotalFinal) {
        lblProdutoPrecoFinal.setText(Global.formataQtd[Global.itemDesconto.getCasaDecimal()].format(Global.itemDesconto.getQuantidade())
                + " " + Global.itemDesconto.getUnidade()
                + " x " + Global.formataDinheiro.format(valorUnitarioFinal)
                + " = " + Global.formataDinheiro.format(valorTotalFinal));
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAplicar;
    private javax.swing.JButton btnDescontoTotal;
    private javax.swing.JButton btnDescontoUnitario;
    private javax.swing.JButton btnSair;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel lblProdutoNome;
    private javax.swing.JLabel lblProdutoPreco;
    private javax.swing.JLabel lblProdutoPrecoFinal;
    /**
     * Shows the message from the last failing validaDesconto check and is hidden when validation
     * passes.
     */
    private javax.swing.JLabel lblValidacao;
    /**
     * These three inputs are read by swapping comma for dot before new BigDecimal; the key
     * handlers treat unparsable text as zero, while validaDesconto and the apply handler let the
     * exception through.
     */
    private javax.swing.JTextField txtDescontoPercentual;
    private javax.swing.JTextField txtDescontoValor;
    private javax.swing.JTextField txtValorFinal;
    // End of variables declaration//GEN-END:variables

}
