/*
 * Lists pre-sales and quotes from VendaDAO, filtered by customer text, a dd/MM/yyyy date range and
 * a cancelled flag, and lets the user print, cancel or reload the selected one. Callers build the
 * dialog once and open it through abrePesquisa, which sets the mode flag, lays out the columns,
 * binds dtm to the table model and runs the first search. Every search path ends in
 * pesquisarVendas, which replaces the model's rows, selects the first row and calls validarRow to
 * show or hide the action buttons. Reloading a sale fills Global state and PrincipalView labels
 * before the dialog hides itself.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.dao.ProdutoDAO;
import br.com.solravo.veloprevenda.dao.VendaDAO;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.model.Pessoa;
import br.com.solravo.veloprevenda.model.ProdutoTabelaPreco;
import br.com.solravo.veloprevenda.model.Venda;
import br.com.solravo.veloprevenda.print.ImprimirVenda;
import br.com.solravo.veloprevenda.print.TamanhoImpressao;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class PesquisaVenda extends javax.swing.JDialog {

    private dgPesquisaVendaTableModel dtm;
    /**
     * Display format, used both to parse the two masked date fields and to fill them with their
     * default values.
     */
    private SimpleDateFormat formataData = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Format in which the date range is passed to VendaDAO.listar; pesquisarVendas converts each
     * field from formataData into this pattern.
     */
    private SimpleDateFormat gravaData = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Reset to null by every abrePesquisa; in this class only setVendaSelecionada assigns another
     * value.
     */
    private Venda vendaSelecionada;

    //Define por qual motivo a tela foi aberta, se for true a pesquisa serve para cancelar caso seja false permite reabrir uma pré venda
    private boolean isCancelar;

    /**
     * Only builds the components; dtm stays null until ajustaTela runs, so searches depend on
     * abrePesquisa having been called first.
     */
    public PesquisaVenda(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Order matters: ajustaTela assigns dtm, so it must run before dtm.limpar, and it also resets
     * both date fields to the last seven days before pesquisarVendas reads them. The txtPesquisa
     * argument is searched directly and is not copied into the text field, so later searches
     * started from the field, the checkbox or the date fields use whatever the field holds.
     */
    public void abrePesquisa(String txtPesquisa, boolean isCancelar) {
        this.isCancelar = isCancelar;
        ajustaTela();
        dtm.limpar();
        vendaSelecionada = null;
        pesquisarVendas(txtPesquisa);
    }

    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        dgPesquisaVenda = new javax.swing.JTable();
        txtPesquisar = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        chkCancelados = new javax.swing.JCheckBox();
        txtDataInicial = new javax.swing.JFormattedTextField();
        txtDataFinal = new javax.swing.JFormattedTextField();
        jLabel4 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        btnSair = new javax.swing.JButton();
        btnContinuar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        btnImprimirA4 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new java.awt.Color(255, 255, 255));
        setMinimumSize(new java.awt.Dimension(1024, 700));
        setResizable(false);
        // Escape on the dialog itself hides it; the table and the search field register their own
        // Escape handling because they are the components that usually hold focus.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        // With a null layout, every component below is placed by absolute setBounds coordinates
        // inside the 1024x700 minimum size.
        getContentPane().setLayout(null);

        jScrollPane1.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane1.setBorder(BorderFactory.createEmptyBorder());

        // The same renderer class is registered for all three classes the model reports in
        // getColumnClass, so every data cell is drawn by PesquisaVendaCustomRenderer.
        dgPesquisaVenda.setDefaultRenderer(Integer.class, new PesquisaVendaCustomRenderer());
        dgPesquisaVenda.setDefaultRenderer(BigDecimal.class, new PesquisaVendaCustomRenderer());
        dgPesquisaVenda.setDefaultRenderer(String.class, new PesquisaVendaCustomRenderer());

        dgPesquisaVenda.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
        dgPesquisaVenda.setForeground(new java.awt.Color(85, 85, 85));
        // ajustaTela later reads this model back and casts it into dtm, so it must stay a
        // dgPesquisaVendaTableModel.
        dgPesquisaVenda.setModel(new dgPesquisaVendaTableModel());
        dgPesquisaVenda.setGridColor(new java.awt.Color(255, 255, 255));
        dgPesquisaVenda.setRowHeight(25);
        dgPesquisaVenda.setSelectionBackground(new java.awt.Color(96, 28, 108));
        // Single selection keeps getSelectedRow pointing at the one sale that every button and key
        // handler acts on.
        dgPesquisaVenda.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        dgPesquisaVenda.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                dgPesquisaVendaMouseClicked(evt);
            }
        });
        // Pressed handles Enter and Escape; released and typed only refresh button visibility
        // after arrow navigation changes the selected row.
        dgPesquisaVenda.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                dgPesquisaVendaKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                dgPesquisaVendaKeyReleased(evt);
            }

            public void keyTyped(java.awt.event.KeyEvent evt) {
                dgPesquisaVendaKeyTyped(evt);
            }
        });
        jScrollPane1.setViewportView(dgPesquisaVenda);

        getContentPane().add(jScrollPane1);
        jScrollPane1.setBounds(10, 80, 1000, 490);

        txtPesquisar.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        // Enter in the search field reruns the search with the current date range and cancelled
        // flag.
        txtPesquisar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtPesquisarActionPerformed(evt);
            }
        });
        txtPesquisar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPesquisarKeyPressed(evt);
            }
        });
        getContentPane().add(txtPesquisar);
        txtPesquisar.setBounds(10, 30, 450, 40);

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel3.setForeground(new java.awt.Color(112, 112, 112));
        jLabel3.setText("Data final");
        getContentPane().add(jLabel3);
        jLabel3.setBounds(770, 10, 150, 14);
        getContentPane().add(jSeparator1);
        jSeparator1.setBounds(10, 100, 1000, 10);

        chkCancelados.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        chkCancelados.setForeground(new java.awt.Color(112, 112, 112));
        chkCancelados.setText("Cancelados");
        chkCancelados.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkCanceladosActionPerformed(evt);
            }
        });
        getContentPane().add(chkCancelados);
        chkCancelados.setBounds(470, 30, 140, 40);

        // The mask forces a two-digit day, a two-digit month and a four-digit year; the catch only
        // matters if the mask pattern itself were invalid, leaving the field without a formatter.
        try {
            txtDataInicial.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("##/##/####")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        txtDataInicial.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        txtDataInicial.setMinimumSize(new java.awt.Dimension(90, 31));
        txtDataInicial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtDataInicialActionPerformed(evt);
            }
        });
        getContentPane().add(txtDataInicial);
        txtDataInicial.setBounds(640, 30, 120, 40);

        try {
            txtDataFinal.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("##/##/####")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        txtDataFinal.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        txtDataFinal.setMinimumSize(new java.awt.Dimension(90, 31));
        txtDataFinal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtDataFinalActionPerformed(evt);
            }
        });
        getContentPane().add(txtDataFinal);
        txtDataFinal.setBounds(770, 30, 120, 40);

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(112, 112, 112));
        jLabel4.setText("Pesquisar pelo cliente");
        getContentPane().add(jLabel4);
        jLabel4.setBounds(10, 10, 150, 14);

        jLabel11.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel11.setForeground(new java.awt.Color(112, 112, 112));
        jLabel11.setText("Data inicial");
        getContentPane().add(jLabel11);
        jLabel11.setBounds(640, 10, 120, 14);

        btnSair.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnSair.setText("Sair");
        btnSair.setPreferredSize(new java.awt.Dimension(185, 50));
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSairActionPerformed(evt);
            }
        });
        getContentPane().add(btnSair);
        btnSair.setBounds(820, 590, 185, 50);

        btnContinuar.setBackground(Global.corButton1);
        btnContinuar.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnContinuar.setForeground(new java.awt.Color(255, 255, 255));
        btnContinuar.setText("Carregar pré venda");
        btnContinuar.setPreferredSize(new java.awt.Dimension(185, 50));
        btnContinuar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnContinuarActionPerformed(evt);
            }
        });
        getContentPane().add(btnContinuar);
        btnContinuar.setBounds(20, 590, 185, 50);

        btnCancelar.setBackground(Global.corButton1);
        btnCancelar.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnCancelar.setForeground(new java.awt.Color(255, 255, 255));
        btnCancelar.setText("Cancelar pré venda");
        btnCancelar.setPreferredSize(new java.awt.Dimension(185, 50));
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        getContentPane().add(btnCancelar);
        btnCancelar.setBounds(220, 590, 185, 50);

        btnImprimir.setBackground(Global.corButton1);
        btnImprimir.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnImprimir.setForeground(new java.awt.Color(255, 255, 255));
        btnImprimir.setText("Imprimir");
        btnImprimir.setPreferredSize(new java.awt.Dimension(185, 50));
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        getContentPane().add(btnImprimir);
        btnImprimir.setBounds(420, 590, 185, 50);

        btnImprimirA4.setBackground(Global.corButton1);
        btnImprimirA4.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnImprimirA4.setForeground(new java.awt.Color(255, 255, 255));
        btnImprimirA4.setText("Imprimir A4");
        btnImprimirA4.setPreferredSize(new java.awt.Dimension(185, 50));
        btnImprimirA4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirA4ActionPerformed(evt);
            }
        });
        getContentPane().add(btnImprimirA4);
        btnImprimirA4.setBounds(620, 590, 185, 50);

        pack();
    }

    /**
     * Same search as every other trigger: the field text plus the dates and checkbox read inside
     * pesquisarVendas.
     */
    private void txtPesquisarActionPerformed(java.awt.event.ActionEvent evt) {
        pesquisarVendas(txtPesquisar.getText());
    }

    /**
     * A click can change the selected row, so button visibility is rechecked.
     */
    private void dgPesquisaVendaMouseClicked(java.awt.event.MouseEvent evt) {
        validarRow();
    }

    /**
     * Enter in a date field reruns the search; a date that fails to parse becomes an empty string
     * inside pesquisarVendas instead of reaching this catch.
     */
    private void txtDataInicialActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            pesquisarVendas(txtPesquisar.getText());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void txtDataFinalActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            pesquisarVendas(txtPesquisar.getText());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Enter chooses its action by mode: in cancel mode the selected sale is cancelled, otherwise
     * it is reloaded as the open pre-sale. Escape hides without disposing, so the same instance
     * can be reopened through abrePesquisa.
     */
    private void dgPesquisaVendaKeyPressed(java.awt.event.KeyEvent evt) {
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                if (isCancelar) {
                    cancelaVenda();
                } else {
                    selecionaVenda();
                }

                break;
            case KeyEvent.VK_ESCAPE:
                setVisible(false);
                break;
            // Any other key rechecks the row so the buttons match the sale under the cursor.
            default:
                validarRow();
                break;
        }
    }

    private void dgPesquisaVendaKeyTyped(java.awt.event.KeyEvent evt) {
        validarRow();
    }

    private void dgPesquisaVendaKeyReleased(java.awt.event.KeyEvent evt) {
        validarRow();
    }

    /**
     * Hides rather than disposes, keeping the instance and its components for the next
     * abrePesquisa.
     */
    private void btnSairActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
    }

    /**
     * Prints by the row's unique sale id at the globally configured print size; with no selected
     * row nothing happens.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        if (dgPesquisaVenda.getSelectedRow() >= 0) {
            ImprimirVenda.imprimir(dtm.getVenda(dgPesquisaVenda.getSelectedRow()).getVendaUnicoId(), Global.tamanhoImpressao);
        }
    }

    /**
     * Shares cancelaVenda with the Enter key, so confirmation and the already-cancelled check
     * apply to both paths.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        cancelaVenda();
    }

    /**
     * Shares selecionaVenda with the Enter key in reload mode.
     */
    private void btnContinuarActionPerformed(java.awt.event.ActionEvent evt) {
        selecionaVenda();
    }

    private void txtPesquisarKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false);
        }
    }

    private void formKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false);
        }
    }

    /**
     * Same as btnImprimir but always prints at A4, ignoring Global.tamanhoImpressao.
     */
    private void btnImprimirA4ActionPerformed(ActionEvent evt) {
        if (dgPesquisaVenda.getSelectedRow() >= 0) {
            ImprimirVenda.imprimir(dtm.getVenda(dgPesquisaVenda.getSelectedRow()).getVendaUnicoId(), TamanhoImpressao.IMP_A4);
        }
    }

    /**
     * Toggling the checkbox reruns the search at once, so cancelled sales are included or excluded
     * without pressing Enter.
     */
    private void chkCanceladosActionPerformed(ActionEvent evt) {
        pesquisarVendas(txtPesquisar.getText());
    }

    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnContinuar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnImprimirA4;
    private javax.swing.JButton btnSair;
    private javax.swing.JCheckBox chkCancelados;
    private javax.swing.JTable dgPesquisaVenda;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JFormattedTextField txtDataFinal;
    private javax.swing.JFormattedTextField txtDataInicial;
    private javax.swing.JTextField txtPesquisar;

    /**
     * Converts each masked date from dd/MM/yyyy to yyyy/MM/dd. A blank or partly filled mask fails
     * to parse and is sent as an empty string. SimpleDateFormat is lenient by default, so an
     * out-of-range value such as day 32 rolls into the next month instead of failing.
     */
    private void pesquisarVendas(String txtPesquisa) {
        Date tmpDataInicial = null, tmpDataFinal = null;
        String strDataInicial, strDataFinal;

        try {
            tmpDataInicial = formataData.parse(txtDataInicial.getText());
            strDataInicial = gravaData.format(tmpDataInicial);
        } catch (Exception ex) {
            strDataInicial = "";
        }
        try {
            tmpDataFinal = formataData.parse(txtDataFinal.getText());
            strDataFinal = gravaData.format(tmpDataFinal);
        } catch (Exception ex) {
            strDataFinal = "";
        }

        // The list returned by the DAO becomes the model's backing list. When it has rows, focus
        // moves to the table and row 0 is selected so Enter acts immediately and the buttons match
        // that sale; when it is empty the buttons keep the visibility the last validarRow call
        // left.
        dtm.setLinhas(VendaDAO.listar(txtPesquisa, strDataInicial, strDataFinal, chkCancelados.isSelected()));
        if (!dtm.getLinhas().isEmpty()) {
            dgPesquisaVenda.requestFocus();
            dgPesquisaVenda.setRowSelectionInterval(0, 0);
            validarRow();
        }

        tmpDataInicial = null;
        tmpDataFinal = null;
        strDataInicial = null;
        strDataFinal = null;

    }

    /**
     * Centers the dialog on Global.screenSize, for example (1920 - 1024) / 2 = 448 for x, then
     * applies header styling, binds dtm and sets the column layout and default dates.
     */
    private void ajustaTela() {
        //Ajusta a tela no monitor
        setLocation((Global.screenSize.width - this.getWidth()) / 2, (Global.screenSize.height - this.getHeight()) / 2);

        this.getContentPane().setBackground(Color.WHITE);

        dgPesquisaVenda.getTableHeader().setFont(new java.awt.Font("Tahoma", 1, 12));
        dgPesquisaVenda.getTableHeader().setForeground(new java.awt.Color(112, 112, 112));

        // This is the only assignment of dtm; every other method that uses it relies on ajustaTela
        // having run.
        dtm = (dgPesquisaVendaTableModel) dgPesquisaVenda.getModel();

        // Header alignment mirrors the cell renderer: code and total on the right, date, time and
        // situation centered, customer on the left.
        dgPesquisaVenda.getColumnModel().getColumn(0).setHeaderRenderer(new PesquisaVendaHeaderRenderer(SwingConstants.RIGHT));
        dgPesquisaVenda.getColumnModel().getColumn(1).setHeaderRenderer(new PesquisaVendaHeaderRenderer(SwingConstants.CENTER));
        dgPesquisaVenda.getColumnModel().getColumn(2).setHeaderRenderer(new PesquisaVendaHeaderRenderer(SwingConstants.CENTER));
        dgPesquisaVenda.getColumnModel().getColumn(3).setHeaderRenderer(new PesquisaVendaHeaderRenderer(SwingConstants.LEFT));
        dgPesquisaVenda.getColumnModel().getColumn(4).setHeaderRenderer(new PesquisaVendaHeaderRenderer(SwingConstants.RIGHT));
        dgPesquisaVenda.getColumnModel().getColumn(5).setHeaderRenderer(new PesquisaVendaHeaderRenderer(SwingConstants.CENTER));

        // Fixed widths 50 + 110 + 110 + 400 + 100 + 200 = 970 pixels of the 1000-pixel scroll
        // pane, and the user cannot resize any column.
        dgPesquisaVenda.getColumnModel().getColumn(0).setPreferredWidth(50);
        dgPesquisaVenda.getColumnModel().getColumn(0).setResizable(false);
        dgPesquisaVenda.getColumnModel().getColumn(1).setPreferredWidth(110);
        dgPesquisaVenda.getColumnModel().getColumn(1).setResizable(false);
        dgPesquisaVenda.getColumnModel().getColumn(2).setPreferredWidth(110);
        dgPesquisaVenda.getColumnModel().getColumn(2).setResizable(false);
        dgPesquisaVenda.getColumnModel().getColumn(3).setPreferredWidth(400);
        dgPesquisaVenda.getColumnModel().getColumn(3).setResizable(false);
        dgPesquisaVenda.getColumnModel().getColumn(4).setPreferredWidth(100);
        dgPesquisaVenda.getColumnModel().getColumn(4).setResizable(false);
        dgPesquisaVenda.getColumnModel().getColumn(5).setPreferredWidth(200);
        dgPesquisaVenda.getColumnModel().getColumn(5).setResizable(false);

        //Período padrão: últimos 7 dias
        txtDataInicial.setText(formataData.format(new Date(new Date().getTime() - 604800000)));
        // The start field above is set to now minus 604800000 ms, which is 7 × 24 × 60 × 60 ×
        // 1000, exactly seven days; the end field is today, and both are reset on every
        // abrePesquisa.
        txtDataFinal.setText(formataData.format(new Date()));

    }

    //Habilita os botões de acordo com a linha selecionada
    private void validarRow() {
        // Only isCancelado equal to 1 hides the four action buttons; any other value shows them.
        // With no selected row nothing is changed, so the buttons keep their previous state.
        if (dgPesquisaVenda.getSelectedRow() >= 0) {
            switch (dtm.getVenda(dgPesquisaVenda.getSelectedRow()).getIsCancelado()) {
                case 1:
                    btnImprimir.setVisible(false);
                    btnContinuar.setVisible(false);
                    btnCancelar.setVisible(false);
                    btnImprimirA4.setVisible(false);
                    break;
                default:
                    btnImprimir.setVisible(true);
                    btnContinuar.setVisible(true);
                    btnCancelar.setVisible(true);
                    btnImprimirA4.setVisible(true);
                    break;
            }
        }
    }

    //Metoda para cancelar a venda selecionada
    private void cancelaVenda() {
        // Acts only when a row is selected and its isCancelado is 0; an already cancelled row is
        // ignored without a message.
        if (dgPesquisaVenda.getSelectedRow() >= 0) {
            if (dtm.getVenda(dgPesquisaVenda.getSelectedRow()).getIsCancelado() == 0) {
                String ret = "";

                String justificativa = "";

                // Option index 1, "Cancelar", confirms; index 0, "Voltar para relação", or closing
                // the dialog (which returns -1) leaves the sale untouched. The question calls the
                // sale a quote when its situation is 5 and a pre-sale for any other value.
                Object[] options = {"Voltar para relação", "Cancelar"};
                int i = JOptionPane.showOptionDialog(PesquisaVenda.this, dtm.getVenda(dgPesquisaVenda.getSelectedRow()).getIsSituacao() == 5
                        ? "Você tem certeza que deseja cancelar o orçamento?" : "Você tem certeza que deseja cancelar a pré venda?", "Atenção", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

                if (i == 1) {
                    // The success text depends on situation 4 or 5; any other situation leaves ret
                    // as an empty string.
                    switch (dtm.getVenda(dgPesquisaVenda.getSelectedRow()).getIsSituacao()) {
                        case 4:
                            ret = "Pré venda cancelada com sucesso";
                            break;
                        case 5:
                            ret = "Orçamento cancelado com sucesso";
                            break;
                    }

                    // The row's Venda goes to the DAO with a fixed justification text; only when
                    // it returns true is the message shown and the list reloaded with the current
                    // filters.
                    if (VendaDAO.cancelarVenda(dtm.getVenda(dgPesquisaVenda.getSelectedRow()), "Cancelamento de pré venda")) {
                        JOptionPane.showMessageDialog(PesquisaVenda.this, ret, "", JOptionPane.INFORMATION_MESSAGE);
                        pesquisarVendas(txtPesquisar.getText());
                    }
                }
            }
        }
    }

    //Método para selecionar a venda selecionada e coloca-la como orçamento aberto
    private void selecionaVenda() {
        // Reloads the full sale by vendaId rather than using the row object, then marks it open by
        // its unique id and sets Global.cupomAberto. The items must be loaded into Global.venda
        // before the two blocks below, because both read the last item of that list.
        if (dgPesquisaVenda.getSelectedRow() >= 0) {
            Global.venda = VendaDAO.getByVendaId(dtm.getVenda(dgPesquisaVenda.getSelectedRow()).getVendaId());

            //Altera a situação da venda selecionada para aberto
            VendaDAO.alteraSituacaoPreVendaAberta(Global.venda.getVendaUnicoId());
            Global.cupomAberto = true;

            //Busca os produtos da venda
            Global.venda.setItens(VendaDAO.getProdutoByVendaId(Global.venda.getVendaUnicoId()));

            //Verifica se o último item da lista de produtos tem vendedor associado                
            if (Global.venda.getItens() != null && !Global.venda.getItens().isEmpty() && Global.venda.getItens().get(Global.venda.getItens().size() - 1).getElevaUsuarioVendedorId() > 0) {
                // The last item's seller, when its id is positive, becomes
                // Global.vendedorSelecionado and its name is shown on the main screen label.
                Global.vendedorSelecionado = new Pessoa(Global.venda.getItens().get(Global.venda.getItens().size() - 1).getElevaUsuarioVendedorId(), Global.venda.getItens().get(Global.venda.getItens().size() - 1).getVendedor());

                PrincipalView.lblVendedor.setText(Global.vendedorSelecionado.getPessoaId() == 0 ? "Sem vendedor (Ctrl + F2)" : Global.vendedorSelecionado.getNomeRazaoSocial());
            }

            //Se o último item carregado tiver tabela de preço, ela é usada na continuação da pré venda
            if (Global.venda.getItens() != null && !Global.venda.getItens().isEmpty() && Global.venda.getItens().get(Global.venda.getItens().size() - 1).getProdutoTabelaPrecoId() > 0) {
                //Busca a tabela de preço pelo identificador que chegou
                ProdutoTabelaPreco tabelaPreco = ProdutoDAO.tabelasDePrecoById(Global.venda.getItens().get(Global.venda.getItens().size() - 1).getProdutoTabelaPrecoId(), Global.idEmpresa);
                // The price table found for the last item's id becomes the global table, and its
                // id, type, name and percentage are copied into the sale, with the percentage
                // stored as both discount and percentual, so items added later are priced the same
                // way.
                Global.tabelaPreco = tabelaPreco;

                PrincipalView.lblTabelaPreco.setText(tabelaPreco.getTabelaPreco());

                Global.venda.setProdutoTabelaPrecoId(tabelaPreco.getProdutoTabelaPrecoId());
                Global.venda.setIsTipoPreco(tabelaPreco.getIsTipoTabelaPreco());
                Global.venda.setDescontoTabelaPreco(tabelaPreco.getPercentualPreco());
                Global.venda.setPercentualPreco(tabelaPreco.getPercentualPreco());
                Global.venda.setTabelaPreco(tabelaPreco.getTabelaPreco());
            }

            // Customer data is copied from the sale's own fields, not looked up again; the address
            // description is built as logradouro, bairro, cidade/estado.
            if (Global.venda.getPessoaId() > 0) {
                Global.clienteSelecionado = new Pessoa();

                Global.clienteSelecionado.setPessoaId(Global.venda.getPessoaId());
                Global.clienteSelecionado.setNomeRazaoSocial(Global.venda.getNomeRazaoSocial());
                Global.clienteSelecionado.setCpfCnpj(Global.venda.getCpfCnpj());
                Global.clienteSelecionado.setLogradouro(Global.venda.getLogradouro());
                Global.clienteSelecionado.setBairro(Global.venda.getBairro());
                Global.clienteSelecionado.setMunicipio(Global.venda.getCidade());
                Global.clienteSelecionado.setNumero(Global.venda.getNumero());
                Global.clienteSelecionado.setMunicipioCod(Global.venda.getCodigoIbge());
                Global.clienteSelecionado.setComplemento(Global.venda.getComplemento());
                Global.clienteSelecionado.setReferencia(Global.venda.getReferencia());
                Global.clienteSelecionado.setEstado(Global.venda.getEstado());
                Global.clienteSelecionado.setPais(Global.venda.getPais());
                Global.clienteSelecionado.setCodIbgePais(Global.venda.getCodigoIbgePais());
                Global.clienteSelecionado.setCep(Global.venda.getCep());

                Global.clienteSelecionado.setEnderecoDesc(Global.venda.getLogradouro() + ", " + Global.venda.getBairro() + ", " + Global.venda.getCidade() + "/" + Global.venda.getEstado());
            }

            // The dialog hides only after all Global state is set; with no selected row, focus
            // goes back to the search field instead.
            setVisible(false);
        } else {
            txtPesquisar.requestFocus();
        }
    }

    /**
     * Returns the value reset by abrePesquisa or stored through setVendaSelecionada.
     */
    public Venda getVendaSelecionada() {
        return vendaSelecionada;
    }

    public void setVendaSelecionada(Venda vendaSelecionada) {
        this.vendaSelecionada = vendaSelecionada;
    }

    /**
     * Rows are Venda objects. Column indexes 0 to 5 are shared by getColumnClass, getValueAt, the
     * header alignments in ajustaTela and the renderer's centered-column check, so reordering
     * colunas means updating all of them together.
     */
    private class dgPesquisaVendaTableModel extends AbstractTableModel {

        private List<Venda> linhas;
        private String[] colunas = new String[]{"Código", "Data", "Hora", "Cliente", "Total R$", "Situação"};

        public dgPesquisaVendaTableModel() {
            linhas = new ArrayList<>();
        }

        /**
         * Copies the given list, unlike setLinhas, which keeps the caller's list.
         */
        public dgPesquisaVendaTableModel(List<Venda> lista) {
            linhas = new ArrayList<>(lista);
        }

        @Override
        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public int getRowCount() {
            return linhas.size();
        }

        @Override
        public String getColumnName(int columnIndex) {
            return colunas[columnIndex];
        }

        /**
         * The returned class selects the renderer registered in initComponents: Integer for the
         * code, BigDecimal for the total and String for the rest, including unknown indexes.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return Integer.class;
                case 1:
                    return String.class;
                case 2:
                    return String.class;
                case 3:
                    return String.class;
                case 4:
                    return BigDecimal.class;
                case 5:
                    return String.class;
                default:
                    return String.class;
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Throws IndexOutOfBoundsException if the row index is outside the current list.
            Venda venda = linhas.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return venda.getVendaId();
                case 1:
                    return venda.getDataInicio();
                case 2:
                    return venda.getHoraInicio();
                case 3:
                    return venda.getNomeRazaoSocial();
                case 4:
                    return venda.getValorTotalVenda();
                case 5:
                    // Cancellation overrides the situation text: isCancelado 1 shows "Cancelada",
                    // any other value shows getSituacao.
                    return venda.getIsCancelado() == 1 ? "Cancelada" : venda.getSituacao();
                default:
                    return "";
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Only fires a change event; the row's Venda is not modified.
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        /**
         * Every cell is read-only, so double-clicks and typing never start an editor.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * Used by all actions to map the selected table row back to its sale; the table is not
         * sorted, so view and model indexes match.
         */
        public Venda getVenda(int indiceLinha) {
            return linhas.get(indiceLinha);
        }

        public void addVenda(Venda venda) {
            linhas.add(0, venda);

            int ultimoIndice = getRowCount() - 1;

            fireTableRowsInserted(ultimoIndice, ultimoIndice);
        }

        /**
         * Removes by model index and notifies the table of that single deleted row.
         */
        public void removeVenda(int indiceLinha) {
            linhas.remove(indiceLinha);

            fireTableRowsDeleted(indiceLinha, indiceLinha);
        }

        /**
         * Appends and reports the new range; for example 3 existing rows plus 2 new ones fires
         * rows 3 to 4.
         */
        public void addListaDeVendas(List<Venda> vendas) {
            int tamanhoAntigo = getRowCount();

            linhas.addAll(vendas);

            fireTableRowsInserted(tamanhoAntigo, getRowCount() - 1);
        }

        /**
         * Clears in place and fires a full data change, so the table drops any selection.
         */
        public void limpar() {
            linhas.clear();

            fireTableDataChanged();
        }

        public boolean isEmpty() {
            return linhas.isEmpty();
        }

        /**
         * Returns the live backing list, not a copy.
         */
        public List<Venda> getLinhas() {
            return linhas;
        }

        /**
         * Stores the given list itself as backing storage, so later getLinhas calls and adds work
         * on the DAO's list; the full data change clears the table selection.
         */
        public void setLinhas(List<Venda> linhas) {
            this.linhas = linhas;
            fireTableDataChanged();
        }
    }

    /**
     * One instance per registered class, reused for every cell, so alignment and background are
     * set again on every call.
     */
    private class PesquisaVendaCustomRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, column);

            // A null value becomes an empty string so getClass below cannot throw; it then falls
            // into the string branches.
            if (value == null) {
                value = "";
            }

            if (value.getClass() == BigDecimal.class) {
                // The total is shown through Global.formataValor instead of BigDecimal's own text.
                setText(Global.formataValor.format(value));
                setHorizontalAlignment(RIGHT);
                setHorizontalTextPosition(RIGHT);

            } else if (value.getClass() == Integer.class) {
                // The code column keeps its default text and is only right-aligned.
                setHorizontalAlignment(RIGHT);

            } else if (column == 1 || column == 2 || column == 5) {
                setHorizontalAlignment(SwingConstants.CENTER);
            } else {
                setHorizontalAlignment(LEFT);
                setHorizontalTextPosition(LEFT);
            }

            // Opaque with an explicit white background, so a reused component does not carry the
            // selection color into an unselected cell.
            setOpaque(true);
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } else {
                setBackground(Color.WHITE);
            }

            return this;
        }
    }

    /**
     * Delegates to the table header's default renderer and changes only the alignment. Because
     * that default component is shared by all columns, the alignment given to this column is set
     * again on every call.
     */
    private class PesquisaVendaHeaderRenderer implements TableCellRenderer {

        private int alignment = SwingConstants.LEFT;

        public PesquisaVendaHeaderRenderer(int alignment) {
            this.alignment = alignment;
        }

        @Override
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            TableCellRenderer r = table.getTableHeader().getDefaultRenderer();
            JLabel l = (JLabel) r.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
            l.setHorizontalAlignment(alignment);
            return l;
        }
    }
}
