/*
 * Lets the user pick one person from a list that is queried again whenever a key changes the
 * search text. pesquisar calls the overridable listar, stores the result in linhas and has the
 * inner table model redraw from it. selecionar maps the selected table row back to the same index
 * in linhas, keeps that person and hides the dialog. Callers call abrePesquisa, show the dialog,
 * then read getPessoaSelecionada. The dialog hides instead of closing, so one instance is reused
 * and abrePesquisa must reset its state each time.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.dao.PessoaDAO;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.model.Pessoa;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.table.AbstractTableModel;

/**
 * Modal search for a seller: the list follows the text as it is typed, and Enter or a double
 * click picks the selected row. The choice is read with getPessoaSelecionada, null when the
 * dialog was left without one. PesquisaCliente is this same dialog with other rows and columns.
 */
public class PesquisaVendedor extends javax.swing.JDialog {

    /**
     * Column headers; their count is the table's column count, and valorColuna must answer for
     * every index from 0 to length - 1.
     */
    private final String[] colunas;
    /**
     * Rows of the last search, replaced whole by pesquisar; it starts as an empty list so the
     * model can be read before the first search, and table row n is always linhas.get(n) because
     * no sorter or filter is set on the table.
     */
    private List<Pessoa> linhas = new ArrayList<>();
    /**
     * Written only by selecionar and cleared by abrePesquisa, so Escape, Sair or closing the
     * window leave it as abrePesquisa set it.
     */
    private Pessoa pessoaSelecionada;

    public PesquisaVendedor(java.awt.Frame parent, boolean modal) {
        this(parent, modal, "Pesquisar vendedor", new String[]{"Código", "Vendedor"});
    }

    /**
     * Lets a subclass give its own title and headers; together with overriding listar and
     * valorColuna this turns the dialog into another search.
     */
    protected PesquisaVendedor(java.awt.Frame parent, boolean modal, String titulo, String[] colunas) {
        super(parent, modal);
        // Must be assigned before initComponents: setting the PesquisaTableModel there makes the
        // table build its columns from colunas.length, which would throw on a null array.
        this.colunas = colunas;
        initComponents();
        lblTitulo.setText(titulo);
        // Widths are set after initComponents because the columns exist only once the model is in
        // place; reading index 1 requires at least two headers.
        dgPesquisa.getColumnModel().getColumn(0).setMaxWidth(80);
        dgPesquisa.getColumnModel().getColumn(1).setPreferredWidth(300);
        getContentPane().setBackground(Color.WHITE);
        // Centres the dialog on Global.screenSize using the size left by pack, e.g. an 800-wide
        // dialog on a 1920-wide screen starts at x = (1920 - 800) / 2 = 560.
        setLocation((Global.screenSize.width - getWidth()) / 2, (Global.screenSize.height - getHeight()) / 2);
    }

    /**
     * Clears the last choice and lists the rows for the given text.
     */
    public void abrePesquisa(String texto) {
        // Call before setVisible(true): when the dialog is modal that call blocks until it hides,
        // and getPessoaSelecionada then yields the choice made since this call, or null.
        pessoaSelecionada = null;
        txtPesquisar.setText(texto);
        pesquisar();
        txtPesquisar.requestFocus();
    }

    public Pessoa getPessoaSelecionada() {
        return pessoaSelecionada;
    }

    /**
     * Sellers whose name contains the text; "(SEM VENDEDOR)", id 0, comes first unless a seller
     * is always required.
     */
    protected List<Pessoa> listar(String texto) {
        // Also filtered by the company id held in Global.idEmpresa, so the same text can list
        // other rows for another company.
        return PessoaDAO.pesquisaListaVendedores(texto, Global.idEmpresa);
    }

    /**
     * Cell of a row; the columns follow the names given to the constructor.
     */
    protected Object valorColuna(Pessoa pessoa, int coluna) {
        // Column 0 gives the id and any other index gives the name, so a subclass with more than
        // two headers has to override this.
        return coluna == 0 ? pessoa.getPessoaId() : pessoa.getNomeRazaoSocial();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblTitulo = new javax.swing.JLabel();
        txtPesquisar = new javax.swing.JTextField();
        spPesquisa = new javax.swing.JScrollPane();
        dgPesquisa = new javax.swing.JTable();
        btnSair = new javax.swing.JButton();
        btnSelecionar = new javax.swing.JButton();

        // HIDE_ON_CLOSE keeps the instance and its state after the window is closed, so it can be
        // reopened with abrePesquisa.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(800, 520));
        setResizable(false);
        // Null layout: every component below is placed by setBounds, so moving or resizing one
        // means changing its bounds by hand.
        getContentPane().setLayout(null);

        lblTitulo.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lblTitulo.setForeground(new java.awt.Color(112, 112, 112));
        getContentPane().add(lblTitulo);
        lblTitulo.setBounds(10, 10, 500, 17);

        txtPesquisar.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        // keyPressed handles navigation and the choice, while keyReleased runs the new search,
        // which by then sees the text already changed by the key.
        txtPesquisar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPesquisarKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtPesquisarKeyReleased(evt);
            }
        });
        getContentPane().add(txtPesquisar);
        txtPesquisar.setBounds(10, 30, 770, 40);

        spPesquisa.setBorder(BorderFactory.createEmptyBorder());
        spPesquisa.getViewport().setBackground(new java.awt.Color(255, 255, 255));
        dgPesquisa.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
        dgPesquisa.setForeground(new java.awt.Color(85, 85, 85));
        // The model reads linhas and colunas of this dialog directly, so pesquisar only has to
        // fire a change for the table to redraw.
        dgPesquisa.setModel(new PesquisaTableModel());
        dgPesquisa.setRowHeight(25);
        dgPesquisa.setSelectionBackground(new java.awt.Color(96, 28, 108));
        dgPesquisa.setSelectionForeground(new java.awt.Color(255, 255, 255));
        // Single selection makes getSelectedRow the one row that selecionar takes.
        dgPesquisa.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        dgPesquisa.getTableHeader().setReorderingAllowed(false);
        dgPesquisa.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                dgPesquisaMouseClicked(evt);
            }
        });
        dgPesquisa.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                dgPesquisaKeyPressed(evt);
            }
        });
        spPesquisa.setViewportView(dgPesquisa);

        getContentPane().add(spPesquisa);
        spPesquisa.setBounds(10, 80, 770, 330);

        btnSair.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnSair.setText("<html><center>Sair<br/><small><i>(ESC)</small></i></center></html>");
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSairActionPerformed(evt);
            }
        });
        getContentPane().add(btnSair);
        btnSair.setBounds(410, 420, 170, 50);

        btnSelecionar.setBackground(Global.corButton1);
        btnSelecionar.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnSelecionar.setForeground(new java.awt.Color(255, 255, 255));
        btnSelecionar.setText("<html><center>Selecionar<br/><small><i>(ENTER)</small></i></center></html>");
        btnSelecionar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSelecionarActionPerformed(evt);
            }
        });
        getContentPane().add(btnSelecionar);
        btnSelecionar.setBounds(600, 420, 180, 50);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void txtPesquisarKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPesquisarKeyPressed
        // The arrows move the selection without leaving the text, Enter picks the selected row.
        int linha = dgPesquisa.getSelectedRow();
        // With no selection linha is -1, so Down asks for row 0 and Up for -2, which
        // selecionaLinha ignores; on the last of 5 rows, Down asks for 5 and the selection stays
        // where it is.
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_DOWN:
                selecionaLinha(linha + 1);
                break;
            case KeyEvent.VK_UP:
                selecionaLinha(linha - 1);
                break;
            case KeyEvent.VK_ENTER:
                selecionar();
                break;
            case KeyEvent.VK_ESCAPE:
                // Escape hides without touching pessoaSelecionada.
                setVisible(false);
                break;
        }
    }//GEN-LAST:event_txtPesquisarKeyPressed

    private void txtPesquisarKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPesquisarKeyReleased
        // Only keys that change the text search again.
        if (evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED && evt.getKeyCode() != KeyEvent.VK_ENTER && evt.getKeyCode() != KeyEvent.VK_ESCAPE) {
            // Action keys such as the arrows have no key char and are skipped, while Backspace has
            // one and searches again. Enter and Escape were already handled on press, and a search
            // here would query again and move the selection back to row 0.
            pesquisar();
        }
    }//GEN-LAST:event_txtPesquisarKeyReleased

    private void dgPesquisaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_dgPesquisaMouseClicked
        // The first click of a double click has already selected the row under the pointer, which
        // selecionar then takes.
        if (evt.getClickCount() == 2) {
            selecionar();
        }
    }//GEN-LAST:event_dgPesquisaMouseClicked

    private void dgPesquisaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_dgPesquisaKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // Consumed, or the table would also move to the next row.
            evt.consume();
            selecionar();
        } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false);
        }
    }//GEN-LAST:event_dgPesquisaKeyPressed

    private void btnSairActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSairActionPerformed
        setVisible(false);
    }//GEN-LAST:event_btnSairActionPerformed

    private void btnSelecionarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSelecionarActionPerformed
        selecionar();
    }//GEN-LAST:event_btnSelecionarActionPerformed

    /**
     * Lists the rows for the current text and selects the first one.
     */
    void pesquisar() {
        linhas = listar(txtPesquisar.getText());
        ((AbstractTableModel) dgPesquisa.getModel()).fireTableDataChanged();
        // fireTableDataChanged also drops the table's selection, so row 0 is selected again here;
        // with no rows nothing is selected and Enter does nothing.
        selecionaLinha(0);
    }

    private void selecionaLinha(int linha) {
        // The range check turns out-of-range moves from the arrows, and row 0 of an empty result,
        // into no-ops instead of the exception setRowSelectionInterval throws.
        if (linha >= 0 && linha < linhas.size()) {
            dgPesquisa.setRowSelectionInterval(linha, linha);
            // Scrolls so the selected row stays on screen when the arrows move past the visible
            // part of the list.
            dgPesquisa.scrollRectToVisible(dgPesquisa.getCellRect(linha, 0, true));
        }
    }

    /**
     * Keeps the selected row and hides; with no row selected nothing happens.
     */
    void selecionar() {
        if (dgPesquisa.getSelectedRow() >= 0) {
            // The view row is used directly as the index into linhas, which holds because the
            // table is neither sorted nor filtered.
            pessoaSelecionada = linhas.get(dgPesquisa.getSelectedRow());
            setVisible(false);
        }
    }

    /**
     * Reads the dialog's fields on every call instead of copying them, so replacing linhas and
     * firing a change is enough to redraw.
     */
    private class PesquisaTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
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
        public Object getValueAt(int linha, int coluna) {
            return valorColuna(linhas.get(linha), coluna);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnSair;
    private javax.swing.JButton btnSelecionar;
    /**
     * Package-private, unlike the buttons, so classes of this package can reach the table, the
     * title and the text field.
     */
    javax.swing.JTable dgPesquisa;
    javax.swing.JLabel lblTitulo;
    private javax.swing.JScrollPane spPesquisa;
    javax.swing.JTextField txtPesquisar;
    // End of variables declaration//GEN-END:variables
}
