/*
 * Shows a modal dialog where a discount on a pre-sale total is entered as a percentage, an amount
 * or a final value. Releasing a key in any of the three fields recomputes the other two from it,
 * then runs validaDesconto, which enables or disables the apply button and refreshes the user's
 * discount ceiling. Applying checks the amount, plus the discount already on the sale, against
 * that ceiling. When the ceiling is exceeded, it offers a supervisor password whose own ceiling is
 * checked the same way. Results leave through shared Global fields: an accepted discount stores
 * percentage, amount and final value and sets Global.isLancouDesconto to true, leaving sets it to
 * false, and in both cases the dialog is only hidden.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.estilo.FormataValor;
import br.com.solravo.veloprevenda.estilo.MascaraValor;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.geral.Principal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class DescontoTotal extends JDialog
{

  /**
   * Total the discount applies to and divisor of every percentage computed here; a zero total
   * makes those divisions throw ArithmeticException.
   */
  private BigDecimal valorTotal;
  /**
   * Currency ceiling for the connected user, recomputed only when validaDesconto succeeds, so it
   * stays zero until then.
   */
  private BigDecimal descontoMaximoUsuario = BigDecimal.ZERO;
  /**
   * Percentage derived from the amount or final-value field; applying parses the field text
   * instead of reading this.
   */
  private BigDecimal percentualDesconto = BigDecimal.ZERO;
  /**
   * Current discount amount, updated by every key release that passes its guard and read by both
   * ceiling checks and getValorDesconto.
   */
  private BigDecimal valorDesconto = BigDecimal.ZERO;
  /**
   * Discount already on the sale before this dialog, counted against both ceilings together with
   * the new amount.
   */
  private BigDecimal descontoJaLancado = BigDecimal.ZERO;
  /**
   * Sale value before any discount, the base of both ceilings.
   */
  private BigDecimal valorVendaOrigal = BigDecimal.ZERO;

  /**
   * Components are built first so the packed size is known when centering on Global.screenSize;
   * super always receives true, so the dialog is modal.
   */
  public DescontoTotal(Frame parent, boolean modal, BigDecimal valorTotal, BigDecimal valorVendaOrigal)
  {
    super(parent, true);
    initComponents();

    this.getContentPane().setBackground(Color.WHITE);
    this.setLocation((Global.screenSize.width - this.getWidth()) / 2, (Global.screenSize.height - this.getHeight()) / 2);

    lblValidacao.setVisible(false);

    this.valorTotal = valorTotal;
    lblProdutoPreco.setText("Valor R$ " + Global.formataValor.format(valorTotal));

    // With all three fields at zero validaDesconto rejects the values, so applying before any key
    // release does nothing.
    txtDescontoPercentual.setText("0,00");
    txtDescontoValor.setText("0,00");
    txtValorFinal.setText("0,00");

    txtDescontoPercentual.requestFocus();
    txtDescontoPercentual.selectAll();

    // Example: original 500 and current total 450 give 50 already discounted.
    descontoJaLancado = valorVendaOrigal.subtract(valorTotal);

    this.valorVendaOrigal = valorVendaOrigal;
  }

  @SuppressWarnings("unchecked")
  private void initComponents()
  {//GEN-BEGIN:initComponents
    lblProdutoNome = new JLabel();
    jLabel1 = new JLabel();
    lblProdutoPreco = new JLabel();
    txtDescontoPercentual = new MascaraValor();
    jLabel4 = new JLabel();
    txtDescontoValor = new MascaraValor();
    jLabel5 = new JLabel();
    txtValorFinal = new MascaraValor();
    jLabel6 = new JLabel();
    btnSair = new JButton();
    btnAplicar = new JButton();
    lblValidacao = new JLabel();

    lblProdutoNome.setFont(new Font("Tahoma", 0, 30)); // NOI18N
    lblProdutoNome.setHorizontalAlignment(SwingConstants.CENTER);

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setMinimumSize(new Dimension(625, 340));
    setResizable(false);
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        formKeyPressed(evt);
      }
    });
    // Null layout: every component is placed only by the setBounds calls that follow.
    getContentPane().setLayout(null);

    jLabel1.setFont(new Font("Tahoma", 1, 18)); // NOI18N
    jLabel1.setForeground(new Color(112, 112, 112));
    jLabel1.setText("Desconto na pré-venda");
    getContentPane().add(jLabel1);
    jLabel1.setBounds(30, 30, 310, 35);

    lblProdutoPreco.setFont(new Font("Tahoma", 1, 20)); // NOI18N
    lblProdutoPreco.setForeground(new Color(112, 112, 112));
    lblProdutoPreco.setHorizontalAlignment(SwingConstants.CENTER);
    lblProdutoPreco.setText("jLabel4");
    getContentPane().add(lblProdutoPreco);
    lblProdutoPreco.setBounds(30, 80, 550, 40);

    txtDescontoPercentual.setDocument(new FormataValor(10,2));
    txtDescontoPercentual.setFont(new Font("Tahoma", 1, 20)); // NOI18N
    txtDescontoPercentual.setForeground(new Color(112, 112, 112));
    txtDescontoPercentual.setHorizontalAlignment(SwingConstants.RIGHT);
    txtDescontoPercentual.setText("0,00%");
    txtDescontoPercentual.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        txtDescontoPercentualActionPerformed(evt);
      }
    });
    txtDescontoPercentual.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        txtDescontoPercentualKeyPressed(evt);
      }
      public void keyReleased(KeyEvent evt) {
        txtDescontoPercentualKeyReleased(evt);
      }
    });
    getContentPane().add(txtDescontoPercentual);
    txtDescontoPercentual.setBounds(30, 180, 170, 35);

    jLabel4.setFont(new Font("Tahoma", 1, 14)); // NOI18N
    jLabel4.setForeground(new Color(112, 112, 112));
    jLabel4.setText("Desconto (%)");
    getContentPane().add(jLabel4);
    jLabel4.setBounds(30, 160, 120, 17);

    txtDescontoValor.setDocument(new FormataValor(10,2));
    txtDescontoValor.setFont(new Font("Tahoma", 1, 20)); // NOI18N
    txtDescontoValor.setForeground(new Color(112, 112, 112));
    txtDescontoValor.setHorizontalAlignment(SwingConstants.RIGHT);
    txtDescontoValor.setText("R$0,00");
    txtDescontoValor.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        txtDescontoValorActionPerformed(evt);
      }
    });
    txtDescontoValor.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        txtDescontoValorKeyPressed(evt);
      }
      public void keyReleased(KeyEvent evt) {
        txtDescontoValorKeyReleased(evt);
      }
    });
    getContentPane().add(txtDescontoValor);
    txtDescontoValor.setBounds(220, 180, 170, 35);

    jLabel5.setFont(new Font("Tahoma", 1, 14)); // NOI18N
    jLabel5.setForeground(new Color(112, 112, 112));
    jLabel5.setText("Desconto (R$)");
    getContentPane().add(jLabel5);
    jLabel5.setBounds(220, 160, 120, 17);

    txtValorFinal.setDocument(new FormataValor(10,2));
    txtValorFinal.setFont(new Font("Tahoma", 1, 20)); // NOI18N
    txtValorFinal.setForeground(new Color(112, 112, 112));
    txtValorFinal.setHorizontalAlignment(SwingConstants.RIGHT);
    txtValorFinal.setText("R$0,00");
    txtValorFinal.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        txtValorFinalActionPerformed(evt);
      }
    });
    txtValorFinal.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        txtValorFinalKeyPressed(evt);
      }
      public void keyReleased(KeyEvent evt) {
        txtValorFinalKeyReleased(evt);
      }
    });
    getContentPane().add(txtValorFinal);
    txtValorFinal.setBounds(410, 180, 170, 35);

    jLabel6.setFont(new Font("Tahoma", 1, 14)); // NOI18N
    jLabel6.setForeground(new Color(112, 112, 112));
    jLabel6.setText("Valor final");
    getContentPane().add(jLabel6);
    jLabel6.setBounds(410, 160, 120, 17);

    btnSair.setBackground(new Color(255, 255, 255));
    btnSair.setFont(new Font("Tahoma", 1, 14)); // NOI18N
    btnSair.setText("Sair");
    btnSair.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnSairActionPerformed(evt);
      }
    });
    btnSair.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        btnSairKeyPressed(evt);
      }
    });
    getContentPane().add(btnSair);
    btnSair.setBounds(220, 240, 130, 40);

    btnAplicar.setBackground(new Color(105, 105, 105));
    btnAplicar.setFont(new Font("Tahoma", 1, 14)); // NOI18N
    btnAplicar.setForeground(new Color(255, 255, 255));
    btnAplicar.setText("Lançar desconto");
    btnAplicar.setPreferredSize(new Dimension(151, 46));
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
    btnAplicar.setBounds(370, 240, 210, 40);

    lblValidacao.setFont(new Font("Tahoma", 3, 12)); // NOI18N
    lblValidacao.setForeground(new Color(255, 51, 51));
    lblValidacao.setHorizontalAlignment(SwingConstants.RIGHT);
    getContentPane().add(lblValidacao);
    lblValidacao.setBounds(20, 216, 560, 20);

    pack();
  }//GEN-END:initComponents
    

  private void btnSairActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnSairActionPerformed
  {//GEN-HEADEREND:event_btnSairActionPerformed
    sairDaTela();
  }//GEN-LAST:event_btnSairActionPerformed

  private void btnAplicarActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnAplicarActionPerformed
  {//GEN-HEADEREND:event_btnAplicarActionPerformed

    // validaDesconto must run before the ceiling checks because it refreshes
    // descontoMaximoUsuario; the amount must also be strictly positive.
    if (validaDesconto() && valorDesconto.compareTo(BigDecimal.ZERO) == 1) {

      // Release is needed when the new amount alone, or the amount plus descontoJaLancado, exceeds
      // the ceiling. Example: ceiling 100, 50 already discounted and 60 entered give 110, so
      // release is needed even though 60 is under 100.
      if ((valorDesconto.compareTo(descontoMaximoUsuario) == 1) || (descontoMaximoUsuario.compareTo(valorDesconto.add(descontoJaLancado)) < 0)) {

        Object[] options = {"Ok", "Senha para liberação"};
        // The message shows the user's percentage, not the currency ceiling compared above.
        int i = JOptionPane.showOptionDialog(PrincipalView.getPrincipal(),
                "Desconto maior que o permitido: " + Global.formataValor.format(Global.usuarioConectado.getDesconto()) + "%", "Atenção",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                options,
                options[0]);
        // Index 1 is the password option; Ok and closing the option window (-1) both abandon the
        // apply.
        if (i != 1) {
          return;
        }

        // usuarioSupervisor is read right after setVisible returns, and a null value stops the
        // apply with nothing stored.
        Principal.senhaLiberacao.abreSenhaLiberacao();
        Principal.senhaLiberacao.setVisible(true);
        if (Principal.senhaLiberacao.usuarioSupervisor == null) {
          return;
        }

        BigDecimal descontoMaximoSupervisor = BigDecimal.ZERO;
        // Supervisor ceiling, built like the user's: the supervisor's percentage of (original plus
        // the sale's total discount), minus that total discount, with a null total counted as
        // zero. For example, 10% with original 450 and total discount 50 gives 50 - 50 = 0.
        descontoMaximoSupervisor = (Principal.senhaLiberacao.usuarioSupervisor.getDesconto().divide(new BigDecimal(100))
                .multiply(valorVendaOrigal.add(Global.venda.getDescontoTotalVenda() == null ? BigDecimal.ZERO : Global.venda.getDescontoTotalVenda())))
                .subtract(Global.venda.getDescontoTotalVenda() == null ? BigDecimal.ZERO : Global.venda.getDescontoTotalVenda());

        // Compared at two decimal places: 123.456 becomes 123.46.
        if ((valorDesconto.compareTo(descontoMaximoSupervisor.setScale(2, RoundingMode.HALF_EVEN)) == 1) || ((descontoMaximoSupervisor.compareTo(valorDesconto.add(descontoJaLancado)) < 0))) {
          JOptionPane.showMessageDialog(PrincipalView.getPrincipal(), "Usuário não possui permissão para liberar o desconto", "Atenção", JOptionPane.INFORMATION_MESSAGE);
          return;
        }

      }

      // Stored values are parsed again from the field text, with the comma decimal separator
      // turned into a dot, rather than taken from this class's fields.
      Global.percentualDesconto = new BigDecimal(txtDescontoPercentual.getText().replaceAll(",", "."));
      Global.valorDesconto = new BigDecimal(txtDescontoValor.getText().replaceAll(",", "."));
      Global.valorFinalDesconto = new BigDecimal(txtValorFinal.getText().replaceAll(",", "."));

      // Only hidden, not disposed, so the caller can read the flag and the Global values once the
      // modal call returns.
      Global.isLancouDesconto = true;
      setVisible(false);
    }
  }//GEN-LAST:event_btnAplicarActionPerformed

  private void txtValorFinalKeyReleased(KeyEvent evt)//GEN-FIRST:event_txtValorFinalKeyReleased
  {//GEN-HEADEREND:event_txtValorFinalKeyReleased
    
    // Skips empty text, a lone comma, and zero or negative values, leaving the other two fields
    // and valorDesconto as last computed.
    if (txtValorFinal.getText().equalsIgnoreCase("") || txtValorFinal.getText().equalsIgnoreCase(",") || new BigDecimal(txtValorFinal.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) != 1) {
      return;
    }

    // The int 2 in divide is the rounding-mode constant for ceiling, not a scale, so the quotient
    // keeps the dividend's scale. Example: total 200.00 and final 180.00 give 20.00 × 100 =
    // 2000.00, divided by 200.00 gives 10.00.
    percentualDesconto = (valorTotal.subtract(new BigDecimal(txtValorFinal.getText().replaceAll(",", ".")))).multiply(new BigDecimal(100)).divide(valorTotal,2);
    valorDesconto = valorTotal.subtract(new BigDecimal(txtValorFinal.getText().replaceAll(",", ".")));

    txtDescontoPercentual.setText(Global.formataValor.format(percentualDesconto));
    txtDescontoValor.setText(Global.formataValor.format(valorDesconto));

    if (!validaDesconto()) {
      btnAplicar.setEnabled(false);
    } else {
      btnAplicar.setEnabled(true);
    }

  }//GEN-LAST:event_txtValorFinalKeyReleased

  private void txtDescontoPercentualKeyReleased(KeyEvent evt)//GEN-FIRST:event_txtDescontoPercentualKeyReleased
  {//GEN-HEADEREND:event_txtDescontoPercentualKeyReleased
    if (txtDescontoPercentual.getText().equalsIgnoreCase("") || txtDescontoPercentual.getText().equalsIgnoreCase(",") || new BigDecimal(txtDescontoPercentual.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) != 1) {
      return;
    }

    // Dividing by 100 always terminates, so this exact divide cannot throw. Example: total 200 and
    // 10% give 20 off and a final value of 180.
    valorDesconto = valorTotal.multiply(new BigDecimal(txtDescontoPercentual.getText().replaceAll(",", ".")).divide(new BigDecimal(100)));
    txtDescontoValor.setText(Global.formataValor.format(valorDesconto));
    txtValorFinal.setText(Global.formataValor.format(valorTotal.subtract(valorDesconto)));

    if (!validaDesconto()) {
      btnAplicar.setEnabled(false);
    } else {
      btnAplicar.setEnabled(true);
    }


  }//GEN-LAST:event_txtDescontoPercentualKeyReleased

  private void txtDescontoValorKeyReleased(KeyEvent evt)//GEN-FIRST:event_txtDescontoValorKeyReleased
  {//GEN-HEADEREND:event_txtDescontoValorKeyReleased
    if (txtDescontoValor.getText().equalsIgnoreCase("") || txtDescontoValor.getText().equalsIgnoreCase(",") || new BigDecimal(txtDescontoValor.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) != 1) {
      return;
    }
    
    // Same ceiling-rounding divide as the final-value handler. Example: 15,00 on a total of 200
    // gives 1500.00 / 200 = 7.50; typed as 15 with no decimals the scale is 0 and 7.5 rounds up to
    // 8.
    percentualDesconto = (new BigDecimal(txtDescontoValor.getText().replaceAll(",", ".")).multiply(new BigDecimal(100))).divide(valorTotal,2);
    valorDesconto = new BigDecimal(txtDescontoValor.getText().replaceAll(",", "."));

    txtDescontoPercentual.setText(Global.formataValor.format(percentualDesconto));
    txtValorFinal.setText(Global.formataValor.format(valorTotal.subtract(valorDesconto)));

    if (!validaDesconto()) {
      btnAplicar.setEnabled(false);
    } else {
      btnAplicar.setEnabled(true);
    }

  }//GEN-LAST:event_txtDescontoValorKeyReleased

  private void txtDescontoPercentualActionPerformed(ActionEvent evt)//GEN-FIRST:event_txtDescontoPercentualActionPerformed
  {//GEN-HEADEREND:event_txtDescontoPercentualActionPerformed
    // Enter in any of the three fields runs the same path as clicking the apply button.
    btnAplicarActionPerformed(evt);
  }//GEN-LAST:event_txtDescontoPercentualActionPerformed

  private void txtDescontoValorActionPerformed(ActionEvent evt)//GEN-FIRST:event_txtDescontoValorActionPerformed
  {//GEN-HEADEREND:event_txtDescontoValorActionPerformed
    btnAplicarActionPerformed(evt);
  }//GEN-LAST:event_txtDescontoValorActionPerformed

  private void txtValorFinalActionPerformed(ActionEvent evt)//GEN-FIRST:event_txtValorFinalActionPerformed
  {//GEN-HEADEREND:event_txtValorFinalActionPerformed
    btnAplicarActionPerformed(evt);
  }//GEN-LAST:event_txtValorFinalActionPerformed

  private void txtDescontoPercentualKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtDescontoPercentualKeyPressed
  {//GEN-HEADEREND:event_txtDescontoPercentualKeyPressed
    // Escape in any field, in either button or on the dialog itself leaves through sairDaTela
    // without applying.
    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
      sairDaTela();
    }
  }//GEN-LAST:event_txtDescontoPercentualKeyPressed

  private void txtDescontoValorKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtDescontoValorKeyPressed
  {//GEN-HEADEREND:event_txtDescontoValorKeyPressed
    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
      sairDaTela();
    }
  }//GEN-LAST:event_txtDescontoValorKeyPressed

  private void txtValorFinalKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtValorFinalKeyPressed
  {//GEN-HEADEREND:event_txtValorFinalKeyPressed
    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
      sairDaTela();
    }
  }//GEN-LAST:event_txtValorFinalKeyPressed

  private void btnSairKeyPressed(KeyEvent evt)//GEN-FIRST:event_btnSairKeyPressed
  {//GEN-HEADEREND:event_btnSairKeyPressed
    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
      sairDaTela();
    }
  }//GEN-LAST:event_btnSairKeyPressed

  private void btnAplicarKeyPressed(KeyEvent evt)//GEN-FIRST:event_btnAplicarKeyPressed
  {//GEN-HEADEREND:event_btnAplicarKeyPressed
    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
      sairDaTela();
    }
  }//GEN-LAST:event_btnAplicarKeyPressed

  private void formKeyPressed(KeyEvent evt)//GEN-FIRST:event_formKeyPressed
  {//GEN-HEADEREND:event_formKeyPressed
    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
      sairDaTela();
    }
  }//GEN-LAST:event_formKeyPressed
  /**
   * Returns true only when amount and final value are positive and the percentage is under 100.
   * Empty fields, all three at zero, or anything else get the same message. Example: 100% on a
   * total of 200 gives a final value of 0, which fails.
   */
  private boolean validaDesconto() {

    // Checked first so the BigDecimal parsing below never receives an empty string.
    if (txtDescontoValor.getText().equalsIgnoreCase("") || txtValorFinal.getText().equalsIgnoreCase("") || txtDescontoPercentual.getText().equalsIgnoreCase("")) {
      lblValidacao.setText("Percentual de desconto inválido");
      lblValidacao.setVisible(true);
      btnAplicar.setEnabled(false);
      return false;
    } else if ((new BigDecimal(txtDescontoValor.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) == 0
            && new BigDecimal(txtValorFinal.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) == 0
            && new BigDecimal(txtDescontoPercentual.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) == 0)) {
      lblValidacao.setText("Percentual de desconto inválido");
      lblValidacao.setVisible(true);
      btnAplicar.setEnabled(false);
      return false;
    } else if ((new BigDecimal(txtDescontoValor.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) > 0
            && new BigDecimal(txtValorFinal.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) > 0
            && new BigDecimal(txtDescontoPercentual.getText().replaceAll(",", ".")).compareTo(BigDecimal.valueOf(100)) < 0)) {
      lblValidacao.setVisible(false);
      btnAplicar.setEnabled(true);

      // User ceiling: the user's percentage of the original plus the sale's total discount, minus
      // that discount, with null counted as zero. Example: 20% with original 500 and no sale
      // discount gives 100.
      descontoMaximoUsuario = Global.usuarioConectado.getDesconto().divide(new BigDecimal(100)).multiply(valorVendaOrigal.add(Global.venda.getDescontoTotalVenda() == null ? BigDecimal.ZERO : Global.venda.getDescontoTotalVenda())).subtract(Global.venda.getDescontoTotalVenda() == null ? BigDecimal.ZERO : Global.venda.getDescontoTotalVenda());

      return true;
    } else {
      lblValidacao.setText("Percentual de desconto inválido");
      lblValidacao.setVisible(true);
      btnAplicar.setEnabled(false);
      return false;
    }

  }

  /**
   * Last amount computed by a key release; sairDaTela does not reset it, so it may hold a value
   * from an abandoned entry.
   */
  public BigDecimal getValorDesconto() {
    return valorDesconto;
  }

  public void setValorDesconto(BigDecimal valorDesconto) {
    this.valorDesconto = valorDesconto;
  }

  /**
   * Shared exit for Sair and every Escape handler: it clears the flag so the caller sees no
   * discount, then hides the dialog.
   */
  private void sairDaTela() {
    Global.isLancouDesconto = false;
    this.setVisible(false);
  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton btnAplicar;
  private JButton btnSair;
  private JLabel jLabel1;
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JLabel jLabel6;
  private JLabel lblProdutoNome;
  private JLabel lblProdutoPreco;
  private JLabel lblValidacao;
  /**
   * Declared as JTextField but built as MascaraValor with a FormataValor(10,2) document in
   * initComponents.
   */
  private JTextField txtDescontoPercentual;
  private JTextField txtDescontoValor;
  private JTextField txtValorFinal;
  // End of variables declaration//GEN-END:variables
}
