/*
 * A Swing dialog that shows one sale item (product, barcode, seller, unit price, quantity,
 * discount, surcharge and total) and lets the operator change the seller or quantity, edit the
 * discount or surcharge, or cancel the item. Callers construct it, pass the item to
 * abreDetalhamento, and only then make it visible; when modal, setVisible blocks, and every
 * handler reads the item field. Each button handler edits that shared item, saves through ItemDAO
 * or hands off to Principal, then calls recarregarTela so the labels match the item again.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.dao.ItemDAO;
import br.com.solravo.veloprevenda.dao.ProdutoDAO;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.geral.Principal;
import br.com.solravo.veloprevenda.model.Item;

import java.math.BigDecimal;

/**
 * The dialog works on the caller's own Item reference rather than a private copy. Changes made by
 * the handlers below, such as a new quantity or seller, are therefore seen by whatever else holds
 * that object.
 */
public class DetalhesItem extends javax.swing.JDialog {

    /**
     * Null until abreDetalhamento runs; every handler and recarregarTela dereference it without a
     * check, so it must be set before any button can be pressed.
     */
    private Item item;
    
    /**
     * Only builds the widgets; the value labels show their "0,00" placeholders and the text fields
     * stay empty until abreDetalhamento supplies an item.
     */
    public DetalhesItem(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }
    
    /**
     * Stores the item and fills the screen from it. Since it does not call setVisible, the caller
     * shows the dialog afterwards, which also lets the fields be filled before a modal dialog
     * blocks.
     */
    public void abreDetalhamento(Item item) {
        this.item = item;
        recarregarTela();
    }
    
    /**
     * Fills every display field from the current item. getCasaDecimal must be a valid index into
     * Global.formataQtd, or filling lblQuantidade throws.
     */
    private void recarregarTela() {
        
        txtNomeProduto.setText(item.getProduto());
        txtCodBarras.setText(item.getCodBarras());
        txtVendedor.setText(item.getVendedor());
        
        lblPrecoVenda.setText(Global.formataValor.format(item.getValorUnitarioOriginal()));
        // The quantity formatter is picked by the item's decimal places: an item whose
        // getCasaDecimal is 3 is formatted with Global.formataQtd[3], while the money values all
        // share Global.formataValor.
        lblQuantidade.setText(Global.formataQtd[item.getCasaDecimal()].format(item.getQuantidade()));
        lblDesconto.setText(Global.formataValor.format(item.getValorDescontoTotal()));
        lblAcrescimo.setText(Global.formataValor.format(item.getValorAcrescimoTotal()));
        lblTotal.setText(Global.formataValor.format(item.getValorTotal()));
        
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        lblNumItem = new javax.swing.JLabel();
        btnSair = new javax.swing.JButton();
        lblNumItem2 = new javax.swing.JLabel();
        lblNumItem3 = new javax.swing.JLabel();
        lblNumItem4 = new javax.swing.JLabel();
        lblNumItem5 = new javax.swing.JLabel();
        lblNumItem6 = new javax.swing.JLabel();
        lblNumItem7 = new javax.swing.JLabel();
        txtNomeProduto = new javax.swing.JTextField();
        txtVendedor = new javax.swing.JTextField();
        btnAlterarVendedor = new javax.swing.JButton();
        lblNumItem1 = new javax.swing.JLabel();
        txtCodBarras = new javax.swing.JTextField();
        lblTotal = new javax.swing.JLabel();
        lblDesconto = new javax.swing.JLabel();
        lblAcrescimo = new javax.swing.JLabel();
        lblPrecoVenda = new javax.swing.JLabel();
        lblQuantidade = new javax.swing.JLabel();
        btnCancelarItem = new javax.swing.JButton();
        btnAlterarQuantidade = new javax.swing.JButton();
        btnAlterarDesconto = new javax.swing.JButton();
        btnAlterarAcrescimo = new javax.swing.JButton();

        // Closing with the window control disposes the dialog just as the Sair button does, so no
        // handler runs on close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(620, 600));
        setResizable(false);
        // With no layout manager, each component is shown only at the rectangle given by its
        // setBounds call; a component added without bounds would have zero size and not appear.
        getContentPane().setLayout(null);

        // lblNumItem is the caption above the seller field, despite its name; it is static text
        // and is never updated.
        lblNumItem.setFont(new java.awt.Font("Tahoma", 1, 14));
        lblNumItem.setForeground(new java.awt.Color(112, 112, 112));
        lblNumItem.setText("Vendedor:");
        getContentPane().add(lblNumItem);
        lblNumItem.setBounds(200, 80, 210, 17);

        btnSair.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnSair.setText("Sair");
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSairActionPerformed(evt);
            }
        });
        getContentPane().add(btnSair);
        btnSair.setBounds(310, 500, 230, 40);

        lblNumItem2.setFont(new java.awt.Font("Tahoma", 1, 14));
        lblNumItem2.setForeground(new java.awt.Color(112, 112, 112));
        lblNumItem2.setText("Produto:");
        getContentPane().add(lblNumItem2);
        lblNumItem2.setBounds(10, 20, 380, 17);

        lblNumItem3.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblNumItem3.setForeground(new java.awt.Color(112, 112, 112));
        lblNumItem3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblNumItem3.setText("Total R$:");
        lblNumItem3.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(lblNumItem3);
        lblNumItem3.setBounds(60, 310, 230, 30);

        lblNumItem4.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblNumItem4.setForeground(new java.awt.Color(112, 112, 112));
        lblNumItem4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblNumItem4.setText("Desconto R$:");
        lblNumItem4.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(lblNumItem4);
        lblNumItem4.setBounds(140, 230, 150, 30);

        lblNumItem5.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblNumItem5.setForeground(new java.awt.Color(112, 112, 112));
        lblNumItem5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblNumItem5.setText("Acrescimo R$:");
        lblNumItem5.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(lblNumItem5);
        lblNumItem5.setBounds(140, 270, 150, 30);

        lblNumItem6.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblNumItem6.setForeground(new java.awt.Color(112, 112, 112));
        lblNumItem6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblNumItem6.setText("Preço R$:");
        lblNumItem6.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(lblNumItem6);
        lblNumItem6.setBounds(140, 150, 150, 30);

        lblNumItem7.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblNumItem7.setForeground(new java.awt.Color(112, 112, 112));
        lblNumItem7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblNumItem7.setText("Quantidade:");
        lblNumItem7.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(lblNumItem7);
        lblNumItem7.setBounds(150, 190, 140, 30);

        txtNomeProduto.setFont(new java.awt.Font("Tahoma", 1, 14));
        txtNomeProduto.setEnabled(false);
        getContentPane().add(txtNomeProduto);
        txtNomeProduto.setBounds(10, 40, 580, 30);

        txtVendedor.setFont(new java.awt.Font("Tahoma", 1, 14));
        txtVendedor.setEnabled(false);
        getContentPane().add(txtVendedor);
        txtVendedor.setBounds(200, 100, 390, 30);

        // The four action buttons share Global.corButton1 as background with white text, while
        // Sair keeps the default look.
        btnAlterarVendedor.setBackground(Global.corButton1);
        btnAlterarVendedor.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnAlterarVendedor.setForeground(new java.awt.Color(255, 255, 255));
        btnAlterarVendedor.setText("Alterar/Remover Vendedor");
        btnAlterarVendedor.setPreferredSize(new java.awt.Dimension(151, 46));
        btnAlterarVendedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAlterarVendedorActionPerformed(evt);
            }
        });
        getContentPane().add(btnAlterarVendedor);
        btnAlterarVendedor.setBounds(310, 400, 230, 40);

        lblNumItem1.setFont(new java.awt.Font("Tahoma", 1, 14));
        lblNumItem1.setForeground(new java.awt.Color(112, 112, 112));
        lblNumItem1.setText("Código de barras:");
        getContentPane().add(lblNumItem1);
        lblNumItem1.setBounds(10, 80, 170, 17);

        txtCodBarras.setFont(new java.awt.Font("Tahoma", 1, 14));
        txtCodBarras.setEnabled(false);
        getContentPane().add(txtCodBarras);
        txtCodBarras.setBounds(10, 100, 180, 30);

        lblTotal.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblTotal.setForeground(new java.awt.Color(112, 112, 112));
        lblTotal.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblTotal.setText("0,00");
        lblTotal.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(lblTotal);
        lblTotal.setBounds(300, 310, 150, 30);

        lblDesconto.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblDesconto.setForeground(new java.awt.Color(112, 112, 112));
        lblDesconto.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblDesconto.setText("0,00");
        lblDesconto.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(lblDesconto);
        lblDesconto.setBounds(300, 230, 150, 30);

        lblAcrescimo.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblAcrescimo.setForeground(new java.awt.Color(112, 112, 112));
        lblAcrescimo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblAcrescimo.setText("0,00");
        lblAcrescimo.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(lblAcrescimo);
        lblAcrescimo.setBounds(300, 270, 150, 30);

        lblPrecoVenda.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblPrecoVenda.setForeground(new java.awt.Color(112, 112, 112));
        lblPrecoVenda.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblPrecoVenda.setText("0,00");
        lblPrecoVenda.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(lblPrecoVenda);
        lblPrecoVenda.setBounds(300, 150, 150, 30);

        lblQuantidade.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblQuantidade.setForeground(new java.awt.Color(112, 112, 112));
        lblQuantidade.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblQuantidade.setText("0,00");
        lblQuantidade.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(lblQuantidade);
        lblQuantidade.setBounds(300, 190, 150, 30);

        btnCancelarItem.setBackground(Global.corButton1);
        btnCancelarItem.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnCancelarItem.setForeground(new java.awt.Color(255, 255, 255));
        btnCancelarItem.setText("Cancelar Item");
        btnCancelarItem.setPreferredSize(new java.awt.Dimension(151, 46));
        btnCancelarItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarItemActionPerformed(evt);
            }
        });
        getContentPane().add(btnCancelarItem);
        btnCancelarItem.setBounds(310, 450, 230, 40);

        btnAlterarQuantidade.setBackground(Global.corButton1);
        btnAlterarQuantidade.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnAlterarQuantidade.setForeground(new java.awt.Color(255, 255, 255));
        btnAlterarQuantidade.setText("Alterar Quantidade");
        btnAlterarQuantidade.setPreferredSize(new java.awt.Dimension(151, 46));
        btnAlterarQuantidade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAlterarQuantidadeActionPerformed(evt);
            }
        });
        getContentPane().add(btnAlterarQuantidade);
        btnAlterarQuantidade.setBounds(60, 400, 230, 40);

        btnAlterarDesconto.setBackground(Global.corButton1);
        btnAlterarDesconto.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnAlterarDesconto.setForeground(new java.awt.Color(255, 255, 255));
        btnAlterarDesconto.setText("Alterar/Remover Desconto");
        btnAlterarDesconto.setPreferredSize(new java.awt.Dimension(151, 46));
        btnAlterarDesconto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAlterarDescontoActionPerformed(evt);
            }
        });
        getContentPane().add(btnAlterarDesconto);
        btnAlterarDesconto.setBounds(60, 450, 230, 40);

        btnAlterarAcrescimo.setBackground(Global.corButton1);
        btnAlterarAcrescimo.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnAlterarAcrescimo.setForeground(new java.awt.Color(255, 255, 255));
        btnAlterarAcrescimo.setText("Alterar/Remover Acréscimo");
        btnAlterarAcrescimo.setPreferredSize(new java.awt.Dimension(151, 46));
        btnAlterarAcrescimo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAlterarAcrescimoActionPerformed(evt);
            }
        });
        getContentPane().add(btnAlterarAcrescimo);
        btnAlterarAcrescimo.setBounds(60, 500, 230, 40);

        // pack runs after all components are added; the minimum size set above keeps the window at
        // least 620 by 600.
        pack();
    }

    /**
     * Closes the dialog without saving anything; all changes were already saved by the individual
     * handlers.
     */
    private void btnSairActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    /**
     * Opens the seller search as a modal dialog over the main window, so the code after setVisible
     * runs only once the search closes. A null selection means nothing was chosen and nothing
     * changes.
     */
    private void btnAlterarVendedorActionPerformed(java.awt.event.ActionEvent evt) {

        PesquisaVendedor pesquisaVendedor = new PesquisaVendedor(br.com.solravo.veloprevenda.visual.PrincipalView.getPrincipal(), true);
        pesquisaVendedor.abrePesquisa("");
        pesquisaVendedor.setVisible(true);

        if (pesquisaVendedor.getPessoaSelecionada() != null) {
            // The database update comes first and the in-memory item and text field change only
            // when it reports success, so a failed save leaves the item showing its old seller.
            if (ItemDAO.alterarVendedorProduto(item, pesquisaVendedor.getPessoaSelecionada().getPessoaId(), pesquisaVendedor.getPessoaSelecionada().getNomeRazaoSocial())) {
                txtVendedor.setText(pesquisaVendedor.getPessoaSelecionada().getNomeRazaoSocial());
                item.setElevaUsuarioVendedorId(pesquisaVendedor.getPessoaSelecionada().getPessoaId());
                item.setVendedor(pesquisaVendedor.getPessoaSelecionada().getNomeRazaoSocial());
            
            }
        }

        // Runs on every path, including a cancelled search, so the screen always ends up matching
        // the item.
        recarregarTela();

    }

    /**
     * Removes the item by its number through Principal, then closes at once; the screen is not
     * refreshed because the dialog is gone.
     */
    private void btnCancelarItemActionPerformed(java.awt.event.ActionEvent evt) {
        Principal.removeItem(item.getNumItem());
        dispose();
    }

    private void btnAlterarQuantidadeActionPerformed(java.awt.event.ActionEvent evt) {
        // AlterarQuantidade opens modal with this dialog as parent, starting from the current
        // quantity and the item's decimal places; its public quantidade field is read once it
        // closes.
        AlterarQuantidade alterarQuantidade = new AlterarQuantidade(this, true, item.getQuantidade(), item.getCasaDecimal());
        alterarQuantidade.setVisible(true);

        BigDecimal novaQuantidade = alterarQuantidade.quantidade;
        // BigDecimal.compareTo returns -1, 0 or 1, so == 1 means strictly greater. Zero or
        // negative entries and an unchanged value are ignored. compareTo also ignores scale, so
        // 2.0 against a stored 2.00 counts as unchanged.
        if (novaQuantidade.compareTo(BigDecimal.ZERO) == 1 && novaQuantidade.compareTo(item.getQuantidade()) != 0) {

            //Pegando a diferença para conferir no estoque atual
            BigDecimal diferencaQuantidade = novaQuantidade.subtract(item.getQuantidade());

            // The product is looked up fresh by barcode, product id and grade id, and
            // Principal.verificaQuantidadeEstoque decides whether the difference is allowed; when
            // it returns false the item is left untouched.
            if (Principal.verificaQuantidadeEstoque(ProdutoDAO.pesquisaProduto(item.getCodBarras(), item.getProdutoId(), item.getProdutoGradeId(), 0), diferencaQuantidade)) {

                // The quantity must be set before the totals are recomputed, since both
                // multiplications read getQuantidade. For example, a unit discount of 0.50 with a
                // new quantity of 4 gives a discount total of 2.00.
                item.setQuantidade(alterarQuantidade.quantidade);
                item.setValorDescontoTotal(item.getValorDescontoUnitario().multiply(item.getQuantidade()));
                item.setValorAcrescimoTotal(item.getValorAcrescimoUnitario().multiply(item.getQuantidade()));
                // Called only after the quantity and both totals already hold their new values.
                item.atualizaValorTotal();
                // The cached quantity text on the item uses the same formatter as lblQuantidade,
                // so lists showing that text agree with this screen.
                item.setQuantidadeFormatada(Global.formataQtd[item.getCasaDecimal()].format(item.getQuantidade()));
              
                // Saving happens after every in-memory field is updated, so what is written
                // includes the new quantity and all recomputed totals.
                ItemDAO.alteraQuantidadeProdutoVenda(item);
            }

        }
        // Refreshes on every path, including a rejected or unchanged quantity, so the labels
        // always reflect the item as it stands.
        recarregarTela();
    }

    /**
     * For an item whose getIsCancelado is not 0 the button does nothing, not even a refresh.
     * Otherwise Principal edits the discount on this same item, and the redraw shows the result.
     */
    private void btnAlterarDescontoActionPerformed(java.awt.event.ActionEvent evt) {
        if (item.getIsCancelado() == 0) {
            Principal.abrirDescontoItemLancado(item);
            recarregarTela();
        }
    }

    /**
     * Same rule as the discount button: only items with getIsCancelado equal to 0 reach Principal,
     * and the screen is redrawn afterwards.
     */
    private void btnAlterarAcrescimoActionPerformed(java.awt.event.ActionEvent evt) {
        if (item.getIsCancelado() == 0) {
            Principal.abrirAcrescimoItemLancado(item);
            recarregarTela();
        }
    }

    /**
     * Widget fields created in initComponents. The buttons and lblNumItem captions keep fixed text
     * after creation, while recarregarTela rewrites the three text fields and the five value
     * labels.
     */
    private javax.swing.JButton btnAlterarAcrescimo;
    private javax.swing.JButton btnAlterarDesconto;
    private javax.swing.JButton btnAlterarQuantidade;
    private javax.swing.JButton btnAlterarVendedor;
    private javax.swing.JButton btnCancelarItem;
    private javax.swing.JButton btnSair;
    private javax.swing.JLabel lblAcrescimo;
    private javax.swing.JLabel lblDesconto;
    private javax.swing.JLabel lblNumItem;
    private javax.swing.JLabel lblNumItem1;
    private javax.swing.JLabel lblNumItem2;
    private javax.swing.JLabel lblNumItem3;
    private javax.swing.JLabel lblNumItem4;
    private javax.swing.JLabel lblNumItem5;
    private javax.swing.JLabel lblNumItem6;
    private javax.swing.JLabel lblNumItem7;
    private javax.swing.JLabel lblPrecoVenda;
    private javax.swing.JLabel lblQuantidade;
    private javax.swing.JLabel lblTotal;
    private javax.swing.JTextField txtCodBarras;
    private javax.swing.JTextField txtNomeProduto;
    private javax.swing.JTextField txtVendedor;

}
