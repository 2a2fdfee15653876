/*
 * Runs a modal Swing dialog that adds a markup (acréscimo) to the sale item held in
 * Global.itemAcrescimo, either per unit or on the line total, chosen by isTipoAcrescimo. The
 * percent, amount and final-value fields are kept in step: a key release in any one recomputes the
 * other two and the summary label, then validaAcrescimo decides whether the apply button is
 * enabled. Applying checks the amount against the connected user's markup limit, can ask for
 * supervisor release, writes the results to Global fields, sets Global.isLancouAcrescimo and hides
 * the dialog. Global.itemAcrescimo must be set before construction, because the constructor
 * already reads it.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.estilo.FormataValor;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.geral.Principal;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class AcrescimoItem extends javax.swing.JDialog {

    /**
     * Markup mode shared by every calculation: 1 works on the unit value, any other value (2 from
     * its button) works on the line total.
     */
    private int isTipoAcrescimo = 1;

    public AcrescimoItem(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        getContentPane().setBackground(Color.WHITE);
        // Centers the dialog on Global.screenSize using the size fixed by initComponents.
        setLocation((Global.screenSize.width - this.getWidth()) / 2, (Global.screenSize.height - this.getHeight()) / 2);

        lblProdutoNome.setText(Global.itemAcrescimo.getProduto());
        txtAcrescimoPercentual.setText("0,00");
        txtAcrescimoValor.setText("0,00");
        txtValorFinal.setText("0,00");

        lblValidacao.setVisible(false);
        // Apply stays disabled until a key release makes validaAcrescimo pass.
        btnAplicar.setEnabled(false);

        txtAcrescimoPercentual.requestFocus();
        txtAcrescimoPercentual.selectAll();
        txtAcrescimoPercentual.select(0, 4);
        isTipoAcrescimo = 1;
        // alteraTipoAcrescimo overwrites the field texts set above, filling the final-value field
        // with the unit value and drawing both price labels.
        alteraTipoAcrescimo();
    }

    /**
     * Builds every component with absolute bounds and routes events. Enter in any of the three
     * value fields runs the same path as the apply button, and key releases drive the
     * recalculation methods.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        lblProdutoNome = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        jLabel2 = new javax.swing.JLabel();
        jSeparator3 = new javax.swing.JSeparator();
        jLabel3 = new javax.swing.JLabel();
        btnAcrescimoUnitario = new javax.swing.JButton();
        btnAcrescimoTotal = new javax.swing.JButton();
        lblProdutoPrecoFinal = new javax.swing.JLabel();
        lblProdutoPreco = new javax.swing.JLabel();
        txtAcrescimoPercentual = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        txtAcrescimoValor = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        txtValorFinal = new javax.swing.JTextField();
        lblValorFinal = new javax.swing.JLabel();
        btnSair = new javax.swing.JButton();
        btnAplicar = new javax.swing.JButton();
        lblValidacao = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(950, 560));
        setResizable(false);
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        // With no layout manager, each component's position and size come only from its setBounds
        // call, so moving one means editing its bounds by hand.
        getContentPane().setLayout(null);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(112, 112, 112));
        jLabel1.setText("Acréscimo no item");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(20, 30, 180, 35);

        lblProdutoNome.setFont(new java.awt.Font("Tahoma", 0, 30)); // NOI18N
        lblProdutoNome.setForeground(new java.awt.Color(112, 112, 112));
        lblProdutoNome.setHorizontalAlignment(SwingConstants.CENTER);
        getContentPane().add(lblProdutoNome);
        lblProdutoNome.setBounds(20, 70, 900, 50);
        getContentPane().add(jSeparator2);
        jSeparator2.setBounds(20, 210, 900, 10);

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel2.setForeground(new java.awt.Color(112, 112, 112));
        jLabel2.setText("Valor final");
        getContentPane().add(jLabel2);
        jLabel2.setBounds(20, 210, 110, 30);
        getContentPane().add(jSeparator3);
        jSeparator3.setBounds(20, 130, 900, 10);

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel3.setForeground(new java.awt.Color(112, 112, 112));
        jLabel3.setText("Valor original");
        getContentPane().add(jLabel3);
        jLabel3.setBounds(20, 130, 110, 30);

        btnAcrescimoUnitario.setBackground(new Color(233, 223, 241));
        btnAcrescimoUnitario.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        btnAcrescimoUnitario.setForeground(new Color(85, 85, 85));
        btnAcrescimoUnitario.setText("Acréscimo unitário");
        btnAcrescimoUnitario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAcrescimoUnitarioActionPerformed(evt);
            }
        });
        getContentPane().add(btnAcrescimoUnitario);
        btnAcrescimoUnitario.setBounds(270, 310, 180, 40);

        btnAcrescimoTotal.setBackground(new Color(233, 223, 241));
        btnAcrescimoTotal.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        btnAcrescimoTotal.setForeground(new Color(85, 85, 85));
        btnAcrescimoTotal.setText("Acréscimo no total");
        btnAcrescimoTotal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAcrescimoTotalActionPerformed(evt);
            }
        });
        getContentPane().add(btnAcrescimoTotal);
        btnAcrescimoTotal.setBounds(480, 310, 180, 40);

        lblProdutoPrecoFinal.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        lblProdutoPrecoFinal.setForeground(new java.awt.Color(112, 112, 112));
        lblProdutoPrecoFinal.setHorizontalAlignment(SwingConstants.CENTER);
        getContentPane().add(lblProdutoPrecoFinal);
        lblProdutoPrecoFinal.setBounds(20, 240, 900, 40);

        lblProdutoPreco.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        lblProdutoPreco.setForeground(new java.awt.Color(112, 112, 112));
        lblProdutoPreco.setHorizontalAlignment(SwingConstants.CENTER);
        getContentPane().add(lblProdutoPreco);
        lblProdutoPreco.setBounds(20, 160, 900, 40);

        // All three value fields use a FormataValor(10, 2) document, and their texts are parsed
        // later by swapping the comma for a dot before new BigDecimal. The initial texts set here
        // are replaced by the constructor and alteraTipoAcrescimo.
        txtAcrescimoPercentual.setDocument(new FormataValor(10, 2));
        txtAcrescimoPercentual.setFont(new Font("Tahoma", Font.BOLD, 20)); // NOI18N
        txtAcrescimoPercentual.setForeground(new Color(112, 112, 112));
        txtAcrescimoPercentual.setHorizontalAlignment(SwingConstants.RIGHT);
        txtAcrescimoPercentual.setText("0,00%");
        // JTextField fires an ActionEvent on Enter, so pressing Enter here tries to apply the
        // markup.
        txtAcrescimoPercentual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtAcrescimoPercentualActionPerformed(evt);
            }
        });
        // keyReleased is used so the field's text already contains the typed character when the
        // recalculation reads it.
        txtAcrescimoPercentual.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtAcrescimoPercentualKeyReleased(evt);
            }
        });
        getContentPane().add(txtAcrescimoPercentual);
        txtAcrescimoPercentual.setBounds(190, 399, 170, 35);

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(112, 112, 112));
        jLabel4.setText("Acréscimo (%)");
        getContentPane().add(jLabel4);
        jLabel4.setBounds(190, 380, 170, 17);

        txtAcrescimoValor.setDocument(new FormataValor(10, 2));
        txtAcrescimoValor.setFont(new Font("Tahoma", Font.BOLD, 20)); // NOI18N
        txtAcrescimoValor.setForeground(new Color(112, 112, 112));
        txtAcrescimoValor.setHorizontalAlignment(SwingConstants.RIGHT);
        txtAcrescimoValor.setText("R$0,00");
        txtAcrescimoValor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtAcrescimoValorActionPerformed(evt);
            }
        });
        txtAcrescimoValor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtAcrescimoValorKeyReleased(evt);
            }
        });
        getContentPane().add(txtAcrescimoValor);
        txtAcrescimoValor.setBounds(380, 399, 170, 35);

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel5.setForeground(new java.awt.Color(112, 112, 112));
        jLabel5.setText("Acréscimo (R$)");
        getContentPane().add(jLabel5);
        jLabel5.setBounds(380, 380, 170, 17);

        txtValorFinal.setDocument(new FormataValor(10,2));
        txtValorFinal.setFont(new Font("Tahoma", Font.BOLD, 20)); // NOI18N
        txtValorFinal.setForeground(new Color(112, 112, 112));
        txtValorFinal.setHorizontalAlignment(SwingConstants.RIGHT);
        txtValorFinal.setText("R$0,00");
        txtValorFinal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtValorFinalActionPerformed(evt);
            }
        });
        txtValorFinal.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtValorFinalKeyReleased(evt);
            }
        });
        getContentPane().add(txtValorFinal);
        txtValorFinal.setBounds(570, 399, 170, 35);

        lblValorFinal.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lblValorFinal.setForeground(new java.awt.Color(112, 112, 112));
        lblValorFinal.setText("Valor final");
        getContentPane().add(lblValorFinal);
        lblValorFinal.setBounds(570, 380, 220, 17);

        btnSair.setBackground(new Color(255, 255, 255));
        btnSair.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        btnSair.setText("Sair");
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSairActionPerformed(evt);
            }
        });
        getContentPane().add(btnSair);
        btnSair.setBounds(550, 460, 130, 40);

        btnAplicar.setBackground(Global.corButton1);
        btnAplicar.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnAplicar.setForeground(new java.awt.Color(255, 255, 255));
        btnAplicar.setText("Lançar acréscimo");
        btnAplicar.setPreferredSize(new java.awt.Dimension(151, 46));
        btnAplicar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAplicarActionPerformed(evt);
            }
        });
        getContentPane().add(btnAplicar);
        btnAplicar.setBounds(700, 460, 210, 40);

        lblValidacao.setForeground(new Color(255, 51, 51));
        lblValidacao.setHorizontalAlignment(SwingConstants.RIGHT);
        getContentPane().add(lblValidacao);
        // The message label starts hidden and is shown only by validaAcrescimo's
        // invalid-percentage branch.
        lblValidacao.setBounds(710, 500, 200, 0);

        pack();
    }                                                 

    private void btnAcrescimoUnitarioActionPerformed(java.awt.event.ActionEvent evt) {                                               
        // Switching mode resets all three fields through alteraTipoAcrescimo, so any typed value
        // is discarded.
        isTipoAcrescimo = 1;
        alteraTipoAcrescimo();
    }                                              

    private void btnSairActionPerformed(java.awt.event.ActionEvent evt) {                                        
        // Marks that no markup was applied; the dialog is only hidden, not disposed.
        Global.isLancouAcrescimo = false;
        this.setVisible(false);
    }                                       

    private void btnAplicarActionPerformed(java.awt.event.ActionEvent evt) {                                           
        // Applies only when validation passes and the amount is strictly positive; compareTo(...)
        // == 1 means greater than. Text that does not parse as a number after the comma swap makes
        // new BigDecimal throw NumberFormatException.
        if (validaAcrescimo() && new BigDecimal(txtAcrescimoValor.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) == 1) {
            
            // The allowed ceiling is the user's markup percentage applied to the unit value, or to
            // the line total in total mode. Example: a limit of 10 on a unit value of 50,00 allows
            // up to 5,00.
            if (new BigDecimal(txtAcrescimoValor.getText().replaceAll(",", "."))
                    .compareTo(Global.usuarioConectado.getAcrescimo().divide(new BigDecimal(100))
                            .multiply(isTipoAcrescimo == 1 ? Global.itemAcrescimo.getValorUnitario() : Global.itemAcrescimo.getValorTotal())) == 1) {
                // Index 0 closes the warning, index 1 asks for a supervisor password.
                Object[] options = {"Ok", "Senha para liberação"};
                int opcao = JOptionPane.showOptionDialog(PrincipalView.getPrincipal(), "Acréscimo maior que o permitido: "
                        + Global.formataValor.format(Global.usuarioConectado.getAcrescimo()) + "%",
                        "Atenção", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                // Any result but 1, including -1 when the dialog is closed from its frame, stops
                // here without applying.
                if (opcao != 1) {
                    return;
                }

                // The password dialog is prepared and shown; a null usuarioSupervisor afterwards
                // ends the apply with nothing written.
                Principal.senhaLiberacao.abreSenhaLiberacao();
                Principal.senhaLiberacao.setVisible(true);
                if (Principal.senhaLiberacao.usuarioSupervisor == null) {
                    return;
                }
                // The supervisor's own markup limit is checked the same way, against the same
                // value.
                if (new BigDecimal(txtAcrescimoValor.getText().replaceAll(",", ".")).compareTo(Principal.senhaLiberacao.usuarioSupervisor.getAcrescimo().divide(new BigDecimal(100)).multiply(isTipoAcrescimo == 1 ? Global.itemAcrescimo.getValorUnitario() : Global.itemAcrescimo.getValorTotal())) == 1) {
                    JOptionPane.showMessageDialog(PrincipalView.getPrincipal(), "Usuário não possui permissão para liberar o acréscimo", "Atenção", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }

            // In unit mode the field values are stored as they are, already per unit.
            if (isTipoAcrescimo == 1) {
                Global.percentualAcrescimo = new BigDecimal(txtAcrescimoPercentual.getText().replaceAll(",", "."));
                Global.valorAcrescimo = new BigDecimal(txtAcrescimoValor.getText().replaceAll(",", "."));
                Global.valorFinalAcrescimo = new BigDecimal(txtValorFinal.getText().replaceAll(",", "."));
            } else {
                Global.percentualAcrescimo = new BigDecimal(txtAcrescimoPercentual.getText().replaceAll(",", "."));
                // In total mode the amount and final value typed are line totals, so they are
                // divided by the quantity at scale 3, HALF_UP, to give per-unit values. Example:
                // 15,00 over quantity 3 gives 5.000, and a final 165,00 gives 55.000; the
                // percentage is kept as typed.
                Global.valorAcrescimo = new BigDecimal(txtAcrescimoValor.getText().replaceAll(",", ".")).divide(Global.itemAcrescimo.getQuantidade(), 3, RoundingMode.HALF_UP);
                Global.valorFinalAcrescimo = new BigDecimal(txtValorFinal.getText().replaceAll(",", ".")).divide(Global.itemAcrescimo.getQuantidade(), 3, RoundingMode.HALF_UP);
            }
            // The flag and the three Global values are the dialog's only output; the dialog is
            // hidden, not disposed.
            Global.isLancouAcrescimo = true;
            this.setVisible(false);
        }
    }                                          

    /**
     * Recomputes the amount and percentage from a typed final value. Text that does not parse
     * counts as zero, and a zero or negative value leaves the other fields as they were, though
     * validation still runs.
     */
    private void txtValorFinalKeyReleased(java.awt.event.KeyEvent evt) {                                          
        BigDecimal valorFinal = null;
        try {
            valorFinal = new BigDecimal(txtValorFinal.getText().replaceAll(",", "."));
        } catch (Exception ex) {
            valorFinal = BigDecimal.ZERO;
        }
        if (valorFinal.compareTo(BigDecimal.ZERO) == 1) {
            BigDecimal valorUnitarioFinal = BigDecimal.ZERO;
            BigDecimal valorTotalFinal = BigDecimal.ZERO;
            BigDecimal percentual = BigDecimal.ZERO;
            BigDecimal acrescimoValor;
            if (isTipoAcrescimo == 1) {
                // The int overload of divide takes a rounding mode, not a scale, so the quotient
                // keeps the dividend's scale. Example: unit value 50,00, final 55,00: (5.00 × 100)
                // / 50.00 gives 10.00 percent, amount 5,00, and with quantity 3 the total is
                // 165,00.
                percentual = ((valorFinal.subtract(Global.itemAcrescimo.getValorUnitario())).multiply(new BigDecimal(100))
                        .divide(Global.itemAcrescimo.getValorUnitario(), 2));
                // A final value below the original gives a negative amount, which validaAcrescimo
                // then rejects.
                acrescimoValor = (valorFinal.subtract(Global.itemAcrescimo.getValorUnitario()));
                valorUnitarioFinal = valorFinal;
                valorTotalFinal = valorUnitarioFinal.multiply(Global.itemAcrescimo.getQuantidade());
            } else {
                percentual = ((valorFinal.subtract(Global.itemAcrescimo.getValorTotal())).multiply(new BigDecimal(100))
                        .divide(Global.itemAcrescimo.getValorTotal(), 2));
                acrescimoValor = (valorFinal.subtract(Global.itemAcrescimo.getValorTotal()));
                // In total mode the unit value is derived at scale 5, HALF_UP; example 165,00 over
                // quantity 3 gives 55.00000.
                valorUnitarioFinal = valorFinal.divide(Global.itemAcrescimo.getQuantidade(), 5, RoundingMode.HALF_UP);
                valorTotalFinal = valorFinal;
            }

            txtAcrescimoValor.setText(Global.formataValor.format(acrescimoValor));
            txtAcrescimoPercentual.setText(Global.formataValor.format(percentual));
            atualizaCampos(valorUnitarioFinal, valorTotalFinal);
        }
        validaAcrescimo();
    }                                         

    /**
     * Recomputes the amount and final value from a typed percentage; unparseable text counts as
     * zero, and zero or negative input recomputes nothing but still revalidates.
     */
    private void txtAcrescimoPercentualKeyReleased(java.awt.event.KeyEvent evt) {                                                   
        BigDecimal percentual = null;
        try {
            percentual = new BigDecimal(txtAcrescimoPercentual.getText().replaceAll(",", "."));
        } catch (Exception ex) {
            percentual = BigDecimal.ZERO;
        }
        if (percentual.compareTo(BigDecimal.ZERO) == 1) {
            BigDecimal valorUnitarioFinal = BigDecimal.ZERO;
            BigDecimal valorTotalFinal = BigDecimal.ZERO;
            BigDecimal acrescimoValor;
            if (isTipoAcrescimo == 1) {
                // Dividing by 100 always terminates, so the exact divide cannot throw. Example:
                // unit value 50,00 at 10 percent gives an amount of 5,00, a unit final of 55,00
                // and, with quantity 3, a total of 165,00.
                acrescimoValor = Global.itemAcrescimo.getValorUnitario().multiply(percentual.divide(new BigDecimal(100)));
                valorUnitarioFinal = Global.itemAcrescimo.getValorUnitario().add(acrescimoValor);
                valorTotalFinal = valorUnitarioFinal.multiply(Global.itemAcrescimo.getQuantidade());
                txtValorFinal.setText(Global.formataValor.format(valorUnitarioFinal));
            } else {
                // Total mode applies the percentage to the line total. Example: total 150,00 at 10
                // percent gives 15,00, total 165,00 and a unit value of 55.00000 for quantity 3.
                acrescimoValor = Global.itemAcrescimo.getValorTotal().multiply(percentual.divide(new BigDecimal(100)));
                valorTotalFinal = Global.itemAcrescimo.getValorTotal().add(acrescimoValor);
                valorUnitarioFinal = valorTotalFinal.divide(Global.itemAcrescimo.getQuantidade(), 5, RoundingMode.HALF_UP);
                txtValorFinal.setText(Global.formataValor.format(valorTotalFinal));
            }

            txtAcrescimoValor.setText(Global.formataValor.format(acrescimoValor));
            atualizaCampos(valorUnitarioFinal, valorTotalFinal);
        }
        validaAcrescimo();
    }                                                  

    /**
     * Recomputes the percentage and final value from a typed amount; unparseable text counts as
     * zero, and zero or negative input recomputes nothing but still revalidates.
     */
    private void txtAcrescimoValorKeyReleased(java.awt.event.KeyEvent evt) {                                              
        BigDecimal valorAcrescimo = null;
        try {
            valorAcrescimo = new BigDecimal(txtAcrescimoValor.getText().replaceAll(",", "."));
        } catch (Exception ex) {
            valorAcrescimo = BigDecimal.ZERO;
        }
        if (valorAcrescimo.compareTo(BigDecimal.ZERO) == 1) {
            BigDecimal valorUnitarioFinal = BigDecimal.ZERO;
            BigDecimal valorTotalFinal = BigDecimal.ZERO;
            BigDecimal percentual = BigDecimal.ZERO;

            if (isTipoAcrescimo == 1) {
                // The second argument of divide is a rounding mode, so the percentage keeps the
                // scale of amount × 100. Example: 5,00 on a unit value of 50,00 gives 500.00 /
                // 50.00 = 10.00.
                percentual = (valorAcrescimo.multiply(new BigDecimal(100)).divide(Global.itemAcrescimo.getValorUnitario(), 5));
                valorUnitarioFinal = (Global.itemAcrescimo.getValorUnitario().add(valorAcrescimo));
                valorTotalFinal = valorUnitarioFinal.multiply(Global.itemAcrescimo.getQuantidade());
                txtValorFinal.setText(Global.formataValor.format(valorUnitarioFinal));
            } else {
                // Total mode measures the amount against the line total. Example: 15,00 on 150,00
                // gives 10 percent, total 165,00, unit 55.00000 for quantity 3.
                percentual = (valorAcrescimo.multiply(new BigDecimal(100)).divide(Global.itemAcrescimo.getValorTotal(), 5));
                valorTotalFinal = (Global.itemAcrescimo.getValorTotal().add(valorAcrescimo));
                valorUnitarioFinal = valorTotalFinal.divide(Global.itemAcrescimo.getQuantidade(), 5, RoundingMode.HALF_UP);
                txtValorFinal.setText(Global.formataValor.format(valorTotalFinal));
            }

            txtAcrescimoPercentual.setText(Global.formataValor.format(percentual));
            atualizaCampos(valorUnitarioFinal, valorTotalFinal);
        }
        validaAcrescimo();
    }                                             

    private JButton btnAcrescimoTotal;
    private JButton btnAcrescimoUnitario;
    private JButton btnAplicar;
    private JButton btnSair;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel lblProdutoNome;
    private JLabel lblProdutoPreco;
    private JLabel lblProdutoPrecoFinal;
    /**
     * Hidden label that shows the invalid-percentage message.
     */
    private JLabel lblValidacao;
    private JLabel lblValorFinal;
    /**
     * The three linked value fields; whichever one the user types in drives the other two.
     */
    private JTextField txtAcrescimoPercentual;
    private JTextField txtAcrescimoValor;
    private JTextField txtValorFinal;

    private void txtValorFinalActionPerformed(ActionEvent evt) {                                              
        // Enter in the final-value field runs the full apply path, including validation and the
        // limit checks.
        btnAplicarActionPerformed(evt);
    } 

    private void txtAcrescimoPercentualActionPerformed(ActionEvent evt) {                                                       
        btnAplicarActionPerformed(evt);
    }

    private void txtAcrescimoValorActionPerformed(ActionEvent evt) {                                                  
        btnAplicarActionPerformed(evt);
    }

    /**
     * Escape hides the dialog like Sair, but does not write Global.isLancouAcrescimo.
     */
    private void formKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.setVisible(false);
        }
    }

    /**
     * Enables or disables apply and returns the same verdict; every key release and the apply path
     * call it. Text that does not parse after the comma swap throws NumberFormatException from
     * here.
     */
    private boolean validaAcrescimo() {
        // Any empty field disables apply without touching the message label.
        if (txtAcrescimoValor.getText().equalsIgnoreCase("") ||
                txtValorFinal.getText().equalsIgnoreCase("") ||
                txtAcrescimoPercentual.getText().equalsIgnoreCase("")) {
            btnAplicar.setEnabled(false);
            return false;
        } else {

            // All three at zero is the untouched state, so the message is cleared rather than
            // shown.
            if (new BigDecimal(txtAcrescimoValor.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) == 0 &&
                    new BigDecimal(txtValorFinal.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) == 0 &&
                    new BigDecimal(txtAcrescimoPercentual.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) == 0) {
                lblValidacao.setText("");
                lblValidacao.setVisible(false);
                btnAplicar.setEnabled(false);
                return false;
            } else if (new BigDecimal(txtAcrescimoValor.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) > 0 &&
                    new BigDecimal(txtValorFinal.getText().replaceAll(",", ".")).compareTo(BigDecimal.ZERO) > 0 &&
                    new BigDecimal(txtAcrescimoPercentual.getText().replaceAll(",", ".")).compareTo(new BigDecimal(100)) < 0) {
                lblValidacao.setVisible(false);
                btnAplicar.setEnabled(true);
                return true;
            } else {
                lblValidacao.setText("Percentual de acréscimo inválido");
                lblValidacao.setVisible(true);
                btnAplicar.setEnabled(false);
                return false;
            }
        }
    }

    private void btnAcrescimoTotalActionPerformed(ActionEvent evt) {                                                  
        // Value 2 selects total mode, which every calculation treats as the non-unit branch.
        isTipoAcrescimo = 2;
        alteraTipoAcrescimo();
    }

    /**
     * Resets the fields for the current mode: the final-value field shows the original unit value
     * or line total, and percent and amount go back to zero. It highlights the chosen mode's
     * button, relabels the final-value field, and redraws both price labels from the original
     * prices.
     */
    private void alteraTipoAcrescimo() {
        if (isTipoAcrescimo == 1) {
            btnAcrescimoUnitario.setBorder(new LineBorder(new Color(7549075)));
            btnAcrescimoTotal.setBorder(new LineBorder(new Color(233, 233, 241)));
            txtValorFinal.setText(Global.formataValor.format(Global.itemAcrescimo.getValorUnitario()));
            txtAcrescimoPercentual.setText("0,00");
            txtAcrescimoValor.setText("0,00");
            lblValorFinal.setText("Valor unitário (R$)");
            txtAcrescimoPercentual.requestFocus();
        } else {
            btnAcrescimoTotal.setBorder(new LineBorder(new Color(7549075)));
            btnAcrescimoUnitario.setBorder(new LineBorder(new Color(233, 233, 241)));
            txtValorFinal.setText(Global.formataValor.format(Global.itemAcrescimo.getValorTotal()));
            txtAcrescimoPercentual.setText("0,00");
            txtAcrescimoValor.setText("0,00");
            lblValorFinal.setText("Valor total (R$)");
            txtAcrescimoPercentual.requestFocus();
        }

        // Original line shown as formatted quantity and original total; it depends only on the
        // item, not on the typed values.
        lblProdutoPreco.setText(Global.itemAcrescimo.getQuantidadeFormatada() + " = " + Global.formataDinheiro.format(Global.itemAcrescimo.getValorTotal()));
        // The original prices are passed so the final-price label starts equal to the original.
        atualizaCampos(Global.itemAcrescimo.getValorUnitario(), Global.itemAcrescimo.getValorTotal());
    }

    /**
     * Writes the result line as quantity, unit, unit price and total. The quantity format is
     * picked from Global.formataQtd using the item's getCasaDecimal value as the index.
     */
    private void atualizaCampos(BigDecimal valorUnitarioFinal, BigDecimal valorTotalFinal) {
        lblProdutoPrecoFinal.setText(Global.formataQtd[Global.itemAcrescimo.getCasaDecimal()].format(Global.itemAcrescimo.getQuantidade())
                + " " + Global.itemAcrescimo.getUnidade() + " x " + Global.formataDinheiro.format(valorUnitarioFinal)
                + " = " + Global.formataDinheiro.format(valorTotalFinal));
    }                                               
}
