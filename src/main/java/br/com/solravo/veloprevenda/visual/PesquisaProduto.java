/*
 * Modal dialog that searches products as the text changes and, when owned by the main window,
 * sells the chosen one. linhas holds the current result and is shared by the table model, which
 * reads it live, and by the key and mouse handlers. pesquisar replaces it, tells the table and
 * selects the first row. Enter in either the text or the table, a double click and the Vender
 * button all lead to vender, which acts only when isVenda is set. The list starts empty, so
 * abrePesquisa must be called after construction to show results.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.dao.ProdutoDAO;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.geral.Principal;
import br.com.solravo.veloprevenda.model.Produto;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Modal product search (F3): the list follows the text as it is typed. Opened from the main
 * window, Enter or a double click sells the selected product; opened from the Login dialog it
 * only shows prices and stock.
 */
public class PesquisaProduto extends javax.swing.JDialog {

    /**
     * Reassigned rather than changed by each search; the model reads this field on every call, so
     * a new list only shows after fireTableDataChanged.
     */
    private List<Produto> linhas = new ArrayList<>();
    /**
     * True only when the owner is the main window.
     */
    private final boolean isVenda;

    public PesquisaProduto(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // An identity test against the main window; any other Frame, or null, gives a view-only
        // dialog.
        isVenda = parent != null && parent == PrincipalView.getPrincipal();
        iniciar();
    }

    public PesquisaProduto(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        // A Dialog owner can never be the main window, so selling stays off.
        isVenda = false;
        iniciar();
    }

    private void iniciar() {
        initComponents();
        getContentPane().setBackground(Color.WHITE);
        // Must follow initComponents, whose pack sets the size used here; for example, a 1280 by
        // 800 screen and a 1024 by 620 dialog give 128, 90.
        setLocation((Global.screenSize.width - getWidth()) / 2, (Global.screenSize.height - getHeight()) / 2);
        // Hiding the button does not stop Enter or a double click; vender checks isVenda itself.
        btnVender.setVisible(isVenda);
        // One width per model column in order; the loop fails if the model has fewer than six
        // columns.
        int[] larguras = {70, 140, 420, 50, 100, 100};
        for (int i = 0; i < larguras.length; i++) {
            dgProdutos.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }
    }

    /**
     * Fills the text, searches at once and returns focus to the field so typing continues there.
     */
    public void abrePesquisa(String texto) {
        txtPesquisar.setText(texto);
        pesquisar();
        txtPesquisar.requestFocus();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        txtPesquisar = new javax.swing.JTextField();
        spProdutos = new javax.swing.JScrollPane();
        dgProdutos = new javax.swing.JTable();
        btnSair = new javax.swing.JButton();
        btnVender = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(1024, 620));
        setResizable(false);
        // With a null layout every component is placed by the setBounds calls below.
        getContentPane().setLayout(null);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(112, 112, 112));
        jLabel1.setText("Pesquisar produto (nome, código, código de barras ou referência)");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(10, 10, 700, 17);

        txtPesquisar.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        txtPesquisar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPesquisarKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtPesquisarKeyReleased(evt);
            }
        });
        getContentPane().add(txtPesquisar);
        txtPesquisar.setBounds(10, 30, 995, 40);

        spProdutos.setBorder(BorderFactory.createEmptyBorder());
        spProdutos.getViewport().setBackground(new java.awt.Color(255, 255, 255));
        // Reaches only column 4, the one getColumnClass reports as BigDecimal.
        dgProdutos.setDefaultRenderer(BigDecimal.class, new ValorRenderer());
        dgProdutos.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
        dgProdutos.setForeground(new java.awt.Color(85, 85, 85));
        dgProdutos.setModel(new ProdutoTableModel());
        dgProdutos.setRowHeight(25);
        dgProdutos.setSelectionBackground(new java.awt.Color(96, 28, 108));
        dgProdutos.setSelectionForeground(new java.awt.Color(255, 255, 255));
        // selecionaLinha and vender both work on one selected row.
        dgProdutos.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        dgProdutos.getTableHeader().setReorderingAllowed(false);
        dgProdutos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                dgProdutosMouseClicked(evt);
            }
        });
        dgProdutos.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                dgProdutosKeyPressed(evt);
            }
        });
        spProdutos.setViewportView(dgProdutos);

        getContentPane().add(spProdutos);
        spProdutos.setBounds(10, 80, 995, 420);

        btnSair.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnSair.setText("<html><center>Sair<br/><small><i>(ESC)</small></i></center></html>");
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSairActionPerformed(evt);
            }
        });
        getContentPane().add(btnSair);
        btnSair.setBounds(625, 515, 185, 50);

        btnVender.setBackground(Global.corButton1);
        btnVender.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnVender.setForeground(new java.awt.Color(255, 255, 255));
        btnVender.setText("<html><center>Vender<br/><small><i>(ENTER)</small></i></center></html>");
        btnVender.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVenderActionPerformed(evt);
            }
        });
        getContentPane().add(btnVender);
        btnVender.setBounds(820, 515, 185, 50);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void txtPesquisarKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPesquisarKeyPressed
        // The arrows move the selection without leaving the text, Enter sells the selected row.
        int linha = dgProdutos.getSelectedRow();
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_DOWN:
                // With no selection getSelectedRow is -1, so Down picks row 0; Up from row 0 gives
                // -1, which selecionaLinha ignores, so the selection stops at both ends.
                selecionaLinha(linha + 1);
                break;
            case KeyEvent.VK_UP:
                selecionaLinha(linha - 1);
                break;
            case KeyEvent.VK_ENTER:
                vender();
                break;
            case KeyEvent.VK_ESCAPE:
                dispose();
                break;
        }
    }//GEN-LAST:event_txtPesquisarKeyPressed

    private void txtPesquisarKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPesquisarKeyReleased
        // Only keys that change the text search again.
        if (evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED && evt.getKeyCode() != KeyEvent.VK_ENTER && evt.getKeyCode() != KeyEvent.VK_ESCAPE) {
            pesquisar();
        }
    }//GEN-LAST:event_txtPesquisarKeyReleased

    private void dgProdutosMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_dgProdutosMouseClicked
        // A single click only selects, so a sale needs the double click.
        if (evt.getClickCount() == 2) {
            vender();
        }
    }//GEN-LAST:event_dgProdutosMouseClicked

    private void dgProdutosKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_dgProdutosKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // Consumed, or the table would also move to the next row.
            evt.consume();
            vender();
        } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Escape closes from the table as well as from the text field.
            dispose();
        }
    }//GEN-LAST:event_dgProdutosKeyPressed

    private void btnSairActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSairActionPerformed
        dispose();
    }//GEN-LAST:event_btnSairActionPerformed

    private void btnVenderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVenderActionPerformed
        vender();
    }//GEN-LAST:event_btnVenderActionPerformed

    /**
     * Up to 50 active products for the text, by name, priced with the sale's price table when
     * there is one.
     */
    private void pesquisar() {
        // When Global.tabelaPreco is null the price table id passed is 0.
        linhas = ProdutoDAO.pesquisaProdutos(txtPesquisar.getText(), Global.idEmpresa,
                Global.tabelaPreco != null ? Global.tabelaPreco.getProdutoTabelaPrecoId() : 0, 1, 0);
        ((AbstractTableModel) dgProdutos.getModel()).fireTableDataChanged();
        // Selecting row 0 lets Enter sell the first match right away; on an empty result nothing
        // is selected and Enter does nothing.
        selecionaLinha(0);
    }

    private void selecionaLinha(int linha) {
        // Out-of-range indexes, including any index on an empty list, are ignored rather than
        // thrown.
        if (linha >= 0 && linha < linhas.size()) {
            dgProdutos.setRowSelectionInterval(linha, linha);
            // Keeps a row moved to by the arrow keys visible inside the scroll pane.
            dgProdutos.scrollRectToVisible(dgProdutos.getCellRect(linha, 0, true));
        }
    }

    /**
     * On the main window the dialog closes first, then the product is sold as a listing sale
     * (isCodBarras false). Elsewhere nothing happens.
     */
    private void vender() {
        // The view row is used directly as an index into linhas, which holds because the table is
        // given no sorter.
        if (!isVenda || dgProdutos.getSelectedRow() < 0) {
            return;
        }
        // By the product's own barcode: a lookup by id could take a box barcode with its multiplier.
        String codigo = linhas.get(dgProdutos.getSelectedRow()).getCodBarras();
        // The code is read before dispose; the dialog is gone before the sale runs, so errors
        // appear over the main window.
        dispose();
        try {
            Principal.vender(codigo, false);
        } catch (Exception ex) {
            // Failures are not rethrown: the trace goes to standard error, the message is shown
            // and the dialog stays closed.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(PrincipalView.getPrincipal(), "Não foi possível vender o produto: " + ex.getMessage(), "Atenção", JOptionPane.ERROR_MESSAGE);
        }
    }

    private class ProdutoTableModel extends AbstractTableModel {

        private final String[] colunas = {"Código", "Cód. barras", "Produto", "Un.", "Preço R$", "Estoque"};

        @Override
        public int getRowCount() {
            // Reads the outer field each time, so a reassigned list is picked up on the next
            // repaint.
            return linhas.size();
        }

        @Override
        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public String getColumnName(int coluna) {
            return colunas[coluna];
        }

        @Override
        public Class<?> getColumnClass(int coluna) {
            // Column 4 goes to ValorRenderer, and Integer for column 0 gets Swing's default
            // right-aligned number renderer; everything else renders as text.
            return coluna == 4 ? BigDecimal.class : coluna == 0 ? Integer.class : String.class;
        }

        @Override
        public Object getValueAt(int linha, int coluna) {
            Produto produto = linhas.get(linha);
            switch (coluna) {
                case 0:
                    return produto.getProdutoId();
                case 1:
                    return produto.getCodBarras();
                case 2:
                    return produto.getProduto();
                case 3:
                    return produto.getUnidade();
                case 4:
                    return produto.getPrecoVenda();
                default:
                    // The default branch serves column 5, stock, already formatted as text by the
                    // product.
                    return produto.getEstoqueFormatado();
            }
        }
    }

    /**
     * Prices with two decimals, right aligned.
     */
    private class ValorRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // A null price shows as an empty cell; the text is formatted before the call to super
            // so that super still applies the selection and focus colors.
            super.getTableCellRendererComponent(table, value == null ? "" : Global.formataValor.format(value), isSelected, hasFocus, row, column);
            // Set on every call because the single renderer label is reused for every cell.
            setHorizontalAlignment(SwingConstants.RIGHT);
            return this;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnSair;
    private javax.swing.JButton btnVender;
    private javax.swing.JTable dgProdutos;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane spProdutos;
    private javax.swing.JTextField txtPesquisar;
    // End of variables declaration//GEN-END:variables
}
