/*
 * Runs the modal closing step of a sale: it shows the amount due, lets the operator add discount,
 * surcharge and freight rows, attach a customer and a delivery person, and then end the sale as a
 * pre-sale or a quote, or cancel. Each adjustment is a VendaRecebimento row in
 * DgRecebimentosTableModel. calculaTotais sums those rows into the total fields, recalculaTotal
 * shows the remaining balance in txtSubtotal, and finalizar reads that text back and writes the
 * totals into Global.venda. State is shared with the child dialogs and the caller through Global
 * (venda, clienteSelecionado, valorDesconto, valorAcrescimo, valorFrete and the isLancou flags).
 * The caller reads the public isFinalizar field after the modal dialog returns.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.dao.VendaDAO;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.geral.Principal;
import br.com.solravo.veloprevenda.model.FormaRecebimento;
import br.com.solravo.veloprevenda.model.Item;
import br.com.solravo.veloprevenda.model.Pessoa;
import br.com.solravo.veloprevenda.model.VendaRecebimento;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Modal dialog: the constructor blocks nothing, but setVisible(true) on it blocks the caller until
 * finalizar or cancelar disposes it.
 */
public class Recebimento extends JDialog {

    
    private ListaFormaRecebimentoTableModel listaFormasRecebimento;
    /**
     * Model of the visible table, taken from dgRecebimentos in abreRecebimento; its recebimentos
     * list is read directly by calculaTotais, abrirFrete and finalizar.
     */
    private DgRecebimentosTableModel listaRecebimentosAdicionados;
    
    /**
     * Amount due before any adjustment; it never changes, and every balance is derived from it
     * again on each recalculation.
     */
    private final BigDecimal valorRecebimento;
    /**
     * Outcome read by the caller: 4 after a pre-sale, 5 after a quote, 0 after a cancel or while
     * the dialog is open.
     */
    public int isFinalizar = 0;
    /**
     * Running totals, all reset and rebuilt by calculaTotais from the table rows; they are only
     * current right after that call.
     */
    BigDecimal totalLancado = BigDecimal.ZERO;
    BigDecimal totalDesconto = BigDecimal.ZERO;
    BigDecimal totalAcrescimo = BigDecimal.ZERO;
    BigDecimal totalOutros = BigDecimal.ZERO;
    BigDecimal totalDinheiro = BigDecimal.ZERO;
    BigDecimal totalFrete = BigDecimal.ZERO;
    BigDecimal totalSaldo = BigDecimal.ZERO;
    
    BigDecimal totalLancadoControleCredito = BigDecimal.ZERO;    
    /**
     * Set by calculaTotais when a row is a real payment (positive form id and not a discount,
     * surcharge or freight); abrirDesconto refuses to add a discount while it is true.
     */
    boolean temRecebimento = false;
    
    public Recebimento(Frame parent, BigDecimal valorRecebimento, boolean isRecebimentoConta) {
        super(parent, true);
        
        initComponents();
        // Centers the dialog on screen, using the size that pack() set inside initComponents; e.g.
        // a 1920-pixel-wide screen and a 970-pixel dialog give x = (1920 - 970) / 2 = 475.
        setLocation((Global.screenSize.width - this.getWidth()) / 2, (Global.screenSize.height - this.getHeight()) / 2);
        // Must be assigned before abreRecebimento, because limparCampos formats this value and
        // calculaTotais subtracts from it; assigning it later would hit a null BigDecimal.
        this.valorRecebimento = valorRecebimento;
        abreRecebimento();
        dgRecebimentos.requestFocus();
    }    

    /**
     * Prepares the table and the panels, then runs the sale-specific start, which may add the
     * promotional discount row.
     */
    private void abreRecebimento() {
        getContentPane().setBackground(Color.WHITE);
        
        // Column 0 holds the payment form and column 1 the value; this relies on the two-column
        // model that initComponents installed.
        dgRecebimentos.getColumnModel().getColumn(0).setPreferredWidth(250);
        dgRecebimentos.getColumnModel().getColumn(0).setResizable(false);
        dgRecebimentos.getColumnModel().getColumn(1).setPreferredWidth(50);
        dgRecebimentos.getColumnModel().getColumn(1).setResizable(false);
        spRecebimentos.setBorder(BorderFactory.createEmptyBorder());        
        
        // The cast holds because initComponents set a DgRecebimentosTableModel on the table.
        listaRecebimentosAdicionados =  (DgRecebimentosTableModel) dgRecebimentos.getModel();
        listaRecebimentosAdicionados.limpar();
        limparFormasRecebimento();
        limparCampos();
        // Runs last, after limparCampos has shown the full amount, so that a promotional discount
        // can overwrite txtSubtotal with the reduced balance.
        iniciaRecebimentoVenda();
    }

    /**
     * Shows a delivery person already stored on the sale and switches its button to removal, then
     * checks for a quantity discount.
     */
    private void iniciaRecebimentoVenda(){
        btnAcrescimoRecebimento.setText("Acréscimo (+)");        
        btnFrete.setVisible(true);
        if(Global.venda.getTransportador() != null) {
            lblEntregador.setText(Global.venda.getTransportador().getNomeRazaoSocial());
            btnAdcRemovEntregador.setText("Remover");
        }
        verificaDescontoPromocao();
    }
       
    private void limparFormasRecebimento() {        
    }

   
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        spRecebimentos = new JScrollPane();
        dgRecebimentos = new JTable();
        txtSubtotal = new JTextField();
        jSeparator1 = new JSeparator();
        jLabel7 = new JLabel();
        jLabel6 = new JLabel();
        jLabel4 = new JLabel();
        btnAcrescimoRecebimento = new JButton();
        pnCliente = new JPanel();
        jLabel9 = new JLabel();
        lblClienteEndereco = new JLabel();
        jLabel10 = new JLabel();
        jLabel12 = new JLabel();
        lblPontosCliente = new JLabel();
        lblCliente = new JLabel();
        lblBonusCliente = new JLabel();
        jLabel14 = new JLabel();
        lblLimiteDisponivel = new JLabel();
        btnRemover = new JButton();
        btnDescontoRecebimento = new JButton();
        btnFrete = new JButton();
        pnEntregador = new JPanel();
        jLabel11 = new JLabel();
        lblEntregador = new JLabel();
        btnAdcRemovEntregador = new JButton();
        btnFinalizarPrevenda = new JButton();
        btnCancelar = new JButton();
        btnFinalizarOrcamento = new JButton();

        // Closing through the window frame also fires windowClosing, which calls cancelar, so the
        // global amounts get reset on that path too.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(970, 500));
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // With no layout manager, each control is placed only by its setBounds call.
        getContentPane().setLayout(null);

        jLabel1.setFont(new Font("Tahoma", 1, 24)); // NOI18N
        jLabel1.setForeground(new Color(112, 112, 112));
        jLabel1.setText("Total R$");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(20, 70, 230, 30);

        // One renderer for both column types, so BigDecimal values are formatted and right-aligned
        // and the payment form text is left-aligned.
        dgRecebimentos.setDefaultRenderer(BigDecimal.class, new dgRecebimentosCustomRenderer());
        dgRecebimentos.setDefaultRenderer(String.class, new dgRecebimentosCustomRenderer());
        dgRecebimentos.setFont(new Font("Tahoma", 1, 13)); // NOI18N
        dgRecebimentos.setForeground(new Color(85, 85, 85));
        dgRecebimentos.setModel(new DgRecebimentosTableModel());
        dgRecebimentos.setSelectionBackground(new Color(102, 102, 102));
        dgRecebimentos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The table has no header; jLabel7 and jLabel6 above it act as its column titles.
        dgRecebimentos.setTableHeader(null);
        // Most buttons are not focusable, so keys typed in the dialog reach this table, which
        // dispatches all shortcuts through teclasAtalho.
        dgRecebimentos.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                dgRecebimentosKeyPressed(evt);
            }
        });
        spRecebimentos.setViewportView(dgRecebimentos);

        getContentPane().add(spRecebimentos);
        spRecebimentos.setBounds(22, 202, 460, 170);

        // Display only, yet finalizar parses its text to get the sale total, so the text must
        // always hold a formatted amount.
        txtSubtotal.setEditable(false);
        txtSubtotal.setBackground(new Color(255, 255, 255));
        txtSubtotal.setFont(new Font("Tahoma", 0, 30)); // NOI18N
        txtSubtotal.setHorizontalAlignment(SwingConstants.RIGHT);
        txtSubtotal.setText("0,00");
        txtSubtotal.setFocusable(false);
        txtSubtotal.setPreferredSize(new Dimension(200, 65));
        txtSubtotal.setRequestFocusEnabled(false);
        txtSubtotal.setVerifyInputWhenFocusTarget(false);
        txtSubtotal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtSubtotalActionPerformed(evt);
            }
        });
        getContentPane().add(txtSubtotal);
        txtSubtotal.setBounds(220, 70, 250, 50);
        getContentPane().add(jSeparator1);
        jSeparator1.setBounds(10, 200, 480, 10);

        jLabel7.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel7.setForeground(new Color(112, 112, 112));
        jLabel7.setText("Alterações de preço");
        getContentPane().add(jLabel7);
        jLabel7.setBounds(20, 180, 230, 17);

        jLabel6.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel6.setForeground(new Color(112, 112, 112));
        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Valor R$");
        getContentPane().add(jLabel6);
        jLabel6.setBounds(360, 180, 120, 17);

        // The icon image is loaded from the classpath under /imgs; clicking it cancels the dialog.
        jLabel4.setIcon(new ImageIcon(getClass().getResource("/imgs/icon-vendas.png"))); // NOI18N
        jLabel4.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel4MouseClicked(evt);
            }
        });
        getContentPane().add(jLabel4);
        jLabel4.setBounds(910, 30, 30, 40);

        btnAcrescimoRecebimento.setBackground(new Color(153, 153, 153));
        btnAcrescimoRecebimento.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        btnAcrescimoRecebimento.setForeground(new Color(255, 255, 255));
        btnAcrescimoRecebimento.setText("Acréscimo (+)");
        btnAcrescimoRecebimento.setFocusable(false);
        btnAcrescimoRecebimento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAcrescimoRecebimentoActionPerformed(evt);
            }
        });
        getContentPane().add(btnAcrescimoRecebimento);
        btnAcrescimoRecebimento.setBounds(490, 120, 180, 40);

        pnCliente.setBackground(new Color(255, 255, 255));
        pnCliente.setBorder(new LineBorder(new Color(204, 204, 204), 1, true));
        pnCliente.setLayout(null);

        jLabel9.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel9.setForeground(new Color(204, 204, 204));
        jLabel9.setText("Bônus/Crédito:");
        pnCliente.add(jLabel9);
        jLabel9.setBounds(10, 70, 110, 15);

        lblClienteEndereco.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblClienteEndereco.setForeground(new Color(112, 112, 112));
        lblClienteEndereco.setText("Sem cliente identificado");
        pnCliente.add(lblClienteEndereco);
        lblClienteEndereco.setBounds(70, 25, 380, 15);

        jLabel10.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel10.setForeground(new Color(204, 204, 204));
        jLabel10.setText("Cliente:");
        pnCliente.add(jLabel10);
        jLabel10.setBounds(10, 5, 60, 15);

        jLabel12.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel12.setForeground(new Color(204, 204, 204));
        jLabel12.setText("Pontos:");
        pnCliente.add(jLabel12);
        jLabel12.setBounds(10, 50, 60, 15);

        lblPontosCliente.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblPontosCliente.setForeground(new Color(112, 112, 112));
        lblPontosCliente.setText("Sem pontos");
        pnCliente.add(lblPontosCliente);
        lblPontosCliente.setBounds(70, 50, 180, 15);

        lblCliente.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblCliente.setForeground(new Color(112, 112, 112));
        lblCliente.setText("Sem cliente identificado");
        pnCliente.add(lblCliente);
        lblCliente.setBounds(70, 5, 380, 15);

        lblBonusCliente.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblBonusCliente.setForeground(new Color(112, 112, 112));
        lblBonusCliente.setText("R$ 0,00");
        pnCliente.add(lblBonusCliente);
        lblBonusCliente.setBounds(110, 70, 140, 15);

        jLabel14.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel14.setForeground(new Color(211, 211, 211));
        jLabel14.setText("Limite disponível:");
        pnCliente.add(jLabel14);
        jLabel14.setBounds(10, 90, 110, 15);

        lblLimiteDisponivel.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblLimiteDisponivel.setForeground(new Color(112, 112, 112));
        lblLimiteDisponivel.setText("R$ 0,00");
        pnCliente.add(lblLimiteDisponivel);
        lblLimiteDisponivel.setBounds(130, 90, 140, 15);

        btnRemover.setFont(new Font("Tahoma", 1, 8)); // NOI18N
        btnRemover.setForeground(new Color(105, 105, 105));
        // Icon drawn from the FontAwesome font instead of an image file.
        btnRemover.setIcon(IconFontSwing.buildIcon(FontAwesome.TIMES, 15f, new Color(96,28,108)));
        btnRemover.setText("Remover");
        btnRemover.setBorder(null);
        btnRemover.setBorderPainted(false);
        btnRemover.setFocusable(false);
        btnRemover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRemoverActionPerformed(evt);
            }
        });
        pnCliente.add(btnRemover);
        btnRemover.setBounds(370, 2, 75, 25);

        getContentPane().add(pnCliente);
        pnCliente.setBounds(490, 250, 452, 120);

        btnDescontoRecebimento.setBackground(new Color(153, 153, 153));
        btnDescontoRecebimento.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        btnDescontoRecebimento.setForeground(new Color(255, 255, 255));
        btnDescontoRecebimento.setText("Desconto (-)");
        btnDescontoRecebimento.setFocusable(false);
        btnDescontoRecebimento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDescontoRecebimentoActionPerformed(evt);
            }
        });
        getContentPane().add(btnDescontoRecebimento);
        btnDescontoRecebimento.setBounds(490, 70, 180, 40);

        btnFrete.setBackground(new Color(105, 105, 105));
        btnFrete.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        btnFrete.setForeground(new Color(255, 255, 255));
        btnFrete.setText("Frete (Ctrl + B)");
        btnFrete.setFocusable(false);
        btnFrete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFreteActionPerformed(evt);
            }
        });
        getContentPane().add(btnFrete);
        btnFrete.setBounds(680, 70, 180, 40);

        pnEntregador.setBackground(new Color(255, 255, 255));
        pnEntregador.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        pnEntregador.setLayout(null);

        jLabel11.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel11.setForeground(new Color(204, 204, 204));
        jLabel11.setText("Entregador:");
        pnEntregador.add(jLabel11);
        jLabel11.setBounds(10, 5, 100, 20);

        lblEntregador.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblEntregador.setForeground(new Color(112, 112, 112));
        lblEntregador.setText("Sem entregador selecionado");
        pnEntregador.add(lblEntregador);
        lblEntregador.setBounds(90, 5, 360, 20);

        btnAdcRemovEntregador.setFont(new Font("Tahoma", 1, 8)); // NOI18N
        btnAdcRemovEntregador.setForeground(new Color(105, 105, 105));
        btnAdcRemovEntregador.setText("Adicionar");
        btnAdcRemovEntregador.setBorder(null);
        btnAdcRemovEntregador.setBorderPainted(false);
        btnAdcRemovEntregador.setFocusable(false);
        btnAdcRemovEntregador.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAdcRemovEntregadorActionPerformed(evt);
            }
        });
        pnEntregador.add(btnAdcRemovEntregador);
        btnAdcRemovEntregador.setBounds(370, 2, 75, 25);

        getContentPane().add(pnEntregador);
        pnEntregador.setBounds(490, 210, 452, 30);

        // Unlike the other buttons, this one keeps its focusability, as it does not call
        // setFocusable(false).
        btnFinalizarPrevenda.setBackground(new Color(255, 69, 0));
        btnFinalizarPrevenda.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        btnFinalizarPrevenda.setForeground(new Color(255, 255, 255));
        btnFinalizarPrevenda.setText("Pré-venda (F5)");
        btnFinalizarPrevenda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFinalizarPrevendaActionPerformed(evt);
            }
        });
        getContentPane().add(btnFinalizarPrevenda);
        btnFinalizarPrevenda.setBounds(20, 390, 180, 40);

        btnCancelar.setBackground(new Color(105, 105, 105));
        btnCancelar.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        btnCancelar.setForeground(new Color(255, 255, 255));
        btnCancelar.setText("Voltar (ESC)");
        btnCancelar.setFocusable(false);
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        getContentPane().add(btnCancelar);
        btnCancelar.setBounds(760, 390, 180, 40);

        btnFinalizarOrcamento.setBackground(new Color(105, 105, 105));
        btnFinalizarOrcamento.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        btnFinalizarOrcamento.setForeground(new Color(255, 255, 255));
        btnFinalizarOrcamento.setText("Orçamento (F8)");
        btnFinalizarOrcamento.setFocusable(false);
        btnFinalizarOrcamento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFinalizarOrcamentoActionPerformed(evt);
            }
        });
        getContentPane().add(btnFinalizarOrcamento);
        btnFinalizarOrcamento.setBounds(210, 390, 180, 40);

        // Sizes the dialog; the constructor reads the resulting width and height to center it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void txtSubtotalActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtSubtotalActionPerformed
    }//GEN-LAST:event_txtSubtotalActionPerformed

    private void jLabel4MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel4MouseClicked
        cancelar();
    }//GEN-LAST:event_jLabel4MouseClicked

    /**
     * Shortcuts are handled first; then Delete removes the selected row and recomputes the
     * balance.
     */
    private void dgRecebimentosKeyPressed(KeyEvent evt) {//GEN-FIRST:event_dgRecebimentosKeyPressed
        teclasAtalho(evt);
        
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_DELETE:
                if (dgRecebimentos.getSelectedRow() > -1) {
                    // No row sorter is installed, so the selected view row equals the model index.
                    int indiceRemover = dgRecebimentos.getSelectedRow();
                    if(listaRecebimentosAdicionados.getRecebimento(indiceRemover).isDesconto()){
                    }
                    // Any row can be removed this way, including the promotional discount and the
                    // freight row.
                    listaRecebimentosAdicionados.removeRecebimento(indiceRemover);
                    recalculaTotal();
                }
                break;
        }
    }//GEN-LAST:event_dgRecebimentosKeyPressed

    private void formWindowActivated(WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
        
    }//GEN-LAST:event_formWindowActivated

    private void btnAcrescimoRecebimentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAcrescimoRecebimentoActionPerformed
        abrirAcrescimo();
    }//GEN-LAST:event_btnAcrescimoRecebimentoActionPerformed

    String strFP = "";
    boolean isDigitando = false;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnAcrescimoRecebimento;
    private JButton btnAdcRemovEntregador;
    private JButton btnCancelar;
    private JButton btnDescontoRecebimento;
    private JButton btnFinalizarOrcamento;
    private JButton btnFinalizarPrevenda;
    private JButton btnFrete;
    private JButton btnRemover;
    private JTable dgRecebimentos;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel14;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JSeparator jSeparator1;
    private JLabel lblBonusCliente;
    private JLabel lblCliente;
    private JLabel lblClienteEndereco;
    private JLabel lblEntregador;
    private JLabel lblLimiteDisponivel;
    private JLabel lblPontosCliente;
    private JPanel pnCliente;
    private JPanel pnEntregador;
    private JScrollPane spRecebimentos;
    private JTextField txtSubtotal;
    // End of variables declaration//GEN-END:variables

    private void btnRemoverActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRemoverActionPerformed
        removeCliente();
    }//GEN-LAST:event_btnRemoverActionPerformed

    private void btnDescontoRecebimentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDescontoRecebimentoActionPerformed
        abrirDesconto();
    }//GEN-LAST:event_btnDescontoRecebimentoActionPerformed

    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        cancelar();
    }//GEN-LAST:event_formWindowClosing

    private void btnFreteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFreteActionPerformed
        abrirFrete();
    }//GEN-LAST:event_btnFreteActionPerformed

    private void btnFinalizarPrevendaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFinalizarPrevendaActionPerformed
        finalizar(4);
    }//GEN-LAST:event_btnFinalizarPrevendaActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        cancelar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * One button toggles between removing the current delivery person and searching for a new one.
     */
    private void btnAdcRemovEntregadorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAdcRemovEntregadorActionPerformed
        if (Global.venda.getTransportador() != null) {
            removeTransportador();
        } else {
            abrirPesquisaTransportador();
        }
    }//GEN-LAST:event_btnAdcRemovEntregadorActionPerformed

    private void btnFinalizarOrcamentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFinalizarOrcamentoActionPerformed
        finalizar(5);
    }//GEN-LAST:event_btnFinalizarOrcamentoActionPerformed

    /**
     * Maps keys to actions: Esc cancels; keypad minus and plus open discount and surcharge unless
     * Ctrl or Alt is held; Ctrl+B opens freight; F5 ends as pre-sale (status 4), F8 as quote
     * (status 5); F2 opens the customer search.
     */
    private void teclasAtalho(KeyEvent evt){
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            cancelar();
        }else if(evt.getKeyCode() == KeyEvent.VK_SUBTRACT && !evt.isControlDown() && !evt.isAltDown()){
            abrirDesconto();
        }else if(evt.getKeyCode() == KeyEvent.VK_ADD && !evt.isControlDown() && !evt.isAltDown()){
            abrirAcrescimo();
        }else if(evt.getKeyCode() == KeyEvent.VK_B && evt.isControlDown() && !evt.isAltDown()){
            abrirFrete();
        }else if(evt.getKeyCode() == KeyEvent.VK_F5){
            finalizar(4);
        }else if(evt.getKeyCode() == KeyEvent.VK_F8){
            finalizar(5);
        }else if(evt.getKeyCode() == KeyEvent.VK_F2){
            abrirPesquisaCliente();
        }
    }
    
    /**
     * Rebuilds the totals and shows the balance still due; of the three setText calls only the
     * last one stays visible, e.g. base 100 with a 10 discount and nothing paid shows 90.
     */
    private void recalculaTotal() {
        calculaTotais();
        txtSubtotal.setText(Global.formataValor.format(totalSaldo));
        txtSubtotal.setText(Global.formataValor.format(totalLancado));
        txtSubtotal.setText(Global.formataValor.format(totalSaldo.subtract(totalLancado)));        
        limparFormasRecebimento();        
    }
    
    /**
     * Shows the full amount due and refreshes the customer panel from the global selection.
     */
    private void limparCampos() {        
        pnEntregador.setVisible(true);
        txtSubtotal.setText(Global.formataValor.format(valorRecebimento));        
        txtSubtotal.setText(Global.formataValor.format(valorRecebimento));
        adicionaCliente();
    }
    
    /**
     * Returns the result of VendaDAO.atualizaVenda for this sale when a customer is selected, and
     * true with the panel hidden when none is; an exception from the DAO clears the customer and
     * gives false.
     */
    private boolean adicionaCliente() {
        if (Global.clienteSelecionado != null) {
            pnCliente.setVisible(true);            
            lblCliente.setText(Global.clienteSelecionado.getNomeRazaoSocial());
            // The selected customer must have an address here, because this call sits outside the
            // try block.
            lblClienteEndereco.setText(Global.clienteSelecionado.getEndereco().toString());                     
            try {
                return VendaDAO.atualizaVenda(Global.venda.getVendaUnicoId());                
            } catch (Exception ex) {
                removeCliente();
                return false;
            }
        } else {
            pnCliente.setVisible(false);            
            return true;
        }
    }
    
    /**
     * Clears only the global selection and the labels; it does not call VendaDAO.
     */
    public void removeCliente() {
        Global.clienteSelecionado = null;
        lblCliente.setText("");
        lblClienteEndereco.setText("");
        pnCliente.setVisible(false);        
    }

    /**
     * Opens the discount dialog with the current balance and the original amount, and adds a
     * discount row when the dialog reports one through Global.isLancouDesconto and
     * Global.valorDesconto.
     */
    private void abrirDesconto() {        
        // Recomputed first so that temRecebimento and totalSaldo reflect the rows currently in the
        // table.
        calculaTotais();
        
        if(temRecebimento){
            JOptionPane.showMessageDialog(this, "Não é possível adicionar desconto com algum recebimento lançado", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        try {
            DescontoTotal descontoTotal = new DescontoTotal(PrincipalView.getPrincipal(), false, totalSaldo, valorRecebimento);
            descontoTotal.setVisible(true);

            if (Global.isLancouDesconto) {
                VendaRecebimento recebimentoDesconto = new VendaRecebimento();
                recebimentoDesconto.setFormaRecebimento(new FormaRecebimento("Desconto"));
                recebimentoDesconto.setIsDesconto(true);                
                recebimentoDesconto.setValorRecebido(Global.valorDesconto);
                listaRecebimentosAdicionados.addRecebimento(recebimentoDesconto);
            }
            recalculaTotal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the surcharge dialog with the current balance; unlike the discount, it is allowed even
     * when payments are present.
     */
    private void abrirAcrescimo() {        
        calculaTotais();
        
        try {
            AcrescimoTotal at = new AcrescimoTotal(PrincipalView.getPrincipal(), totalSaldo, false);
            at.setVisible(true);

            // The confirmation flag comes from the dialog instance, while the amount comes from
            // Global.valorAcrescimo; the global flag is then set for the rest of the program.
            if (at.isLancouAcrescimo) {
                VendaRecebimento recebimentoAcrescimo = new VendaRecebimento();
                recebimentoAcrescimo.setFormaRecebimento(new FormaRecebimento("Acrescimo"));
                recebimentoAcrescimo.setIsAcrescimo(true);
                Global.isLancouAcrescimo = true;
                recebimentoAcrescimo.setValorRecebido(Global.valorAcrescimo);
                listaRecebimentosAdicionados.addRecebimento(recebimentoAcrescimo);
            }
            recalculaTotal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most one freight row by editing the existing one in place, e.g. a freight row of 8
     * changed to 12 stays one row, now 12, and totalFrete becomes 12.
     */
    private void abrirFrete() {        
        try {
            VendaRecebimento recebimentoFrete = new VendaRecebimento();
            recebimentoFrete.setValorRecebido(BigDecimal.ZERO);
            boolean isEdicao = false;
            // Scans all rows; if more than one were marked as freight, the last one is the one
            // edited.
            for(VendaRecebimento fr : listaRecebimentosAdicionados.recebimentos){
                if(fr.isFrete()){
                    recebimentoFrete = fr;
                    isEdicao = true;
                }
            }
            // The dialog opens with the current freight value, or zero when there is no freight
            // row yet.
            ValorFrete valFrete = new ValorFrete(PrincipalView.getPrincipal(), recebimentoFrete.getValorRecebido());
            valFrete.setVisible(true);

            if (Global.isLancouFrete) {
                recebimentoFrete.setFormaRecebimento(new FormaRecebimento("Frete"));
                recebimentoFrete.setIsFrete(true);
                recebimentoFrete.setValorRecebido(Global.valorFrete);
                // A new row is appended only when no freight row existed; an edited row is already
                // in the list.
                if(!isEdicao)
                    listaRecebimentosAdicionados.addRecebimento(recebimentoFrete);
            }
            recalculaTotal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the shared customer search only when no customer is chosen, and returns true if a
     * customer was already set.
     */
    private boolean abrirPesquisaCliente() {
        if (Global.clienteSelecionado == null) {
            Principal.pesquisaCliente.abrePesquisa("");
            Principal.pesquisaCliente.setVisible(true);
            if (Principal.pesquisaCliente.getPessoaSelecionada() != null) {
                Global.clienteSelecionado = Principal.pesquisaCliente.getPessoaSelecionada();
            }

            if (Global.clienteSelecionado == null) {
                return false;
            } else if (!adicionaCliente()) {
                JOptionPane.showMessageDialog(this, "Não foi possível adicionar o cliente na venda, verifique o cadastro do cliente", "ATENÇÃO", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        } 
        return true;
    }

    /**
     * Sums the per-item quantity discounts that the DAO returns for this sale and, when the sum is
     * strictly positive, adds it as one discount row rounded to cents, e.g. 1.255 + 0.5 = 1.755
     * becomes 1.76.
     */
    private void verificaDescontoPromocao() {        
        List<Item> itensDescontoQtd = VendaDAO.getDescontoPrecoQtdPedidoId(Global.venda.getVendaUnicoId());
        BigDecimal valorDesconto = BigDecimal.ZERO;
        for(Item it : itensDescontoQtd){
            valorDesconto = valorDesconto.add(it.getValorDescontoTotal());
        }
        
        // compareTo returns 1 only for a positive sum, so an empty list, a zero sum or a negative
        // sum adds no row.
        if(valorDesconto.compareTo(BigDecimal.ZERO) == 1) {
            VendaRecebimento recebimentoDesconto = new VendaRecebimento();
            recebimentoDesconto.setFormaRecebimento(new FormaRecebimento("Desconto por quantidade"));
            recebimentoDesconto.setValorRecebido(valorDesconto.setScale(2, RoundingMode.HALF_UP));
            recebimentoDesconto.setIsDesconto(true);
            Global.isLancouDesconto = true;
            listaRecebimentosAdicionados.addRecebimento(recebimentoDesconto);
            recalculaTotal();
        }
    }
    
    /**
     * Classifies each row once, in this order: discount, surcharge, freight, payment (positive
     * form id), otherwise other. The payment-form checks below run for every row regardless of
     * that class.
     */
    private void calculaTotais() {
        totalLancado = BigDecimal.ZERO;
        totalDesconto = BigDecimal.ZERO;
        totalAcrescimo = BigDecimal.ZERO;
        totalOutros = BigDecimal.ZERO;
        totalDinheiro = BigDecimal.ZERO;
        totalFrete = BigDecimal.ZERO;
        temRecebimento = false;
        for (VendaRecebimento fr : listaRecebimentosAdicionados.recebimentos) {
            if(fr.isDesconto()){
                totalDesconto = totalDesconto.add(fr.getValorRecebido());
            }else if(fr.isAcrescimo()){
                totalAcrescimo = totalAcrescimo.add(fr.getValorRecebido());
            }else if(fr.isFrete()){
                // Freight is assigned rather than added, so the last freight row wins.
                totalFrete = fr.getValorRecebido();
            }else if (fr.getFormaRecebimento().getFormaRecebimentoId() > 0) {
                temRecebimento = true;
                totalLancado = totalLancado.add(fr.getValorRecebido());
                // Interest on a payment row is counted as a surcharge, so it raises the balance.
                if (fr.getValorJuros().compareTo(BigDecimal.ZERO) == 1) {
                    totalAcrescimo = totalAcrescimo.add(fr.getValorJuros());
                }
            } else {
                totalOutros = totalOutros.add(fr.getValorRecebido());
            }
            // Form id 1 rows are also counted into totalDinheiro, on top of their class above.
            if (fr.getFormaRecebimento().getFormaRecebimentoId() == 1) {
                totalDinheiro = totalDinheiro.add(fr.getValorRecebido());                
            }
            if (fr.getFormaRecebimento().getIsControleCredito()> 0) {
                totalLancadoControleCredito = totalLancadoControleCredito.add(fr.getValorRecebido());                
            }
        }
        // Balance before payments, e.g. base 100, discount 10, surcharge 5, freight 8, others 0
        // gives 100 - 10 + 5 + 8 - 0 = 103.
        totalSaldo = valorRecebimento.subtract(totalDesconto).add(totalAcrescimo).add(totalFrete).subtract(totalOutros);
    }
    
    /**
     * Single-column, read-only model of payment forms, each shown as "ordem - forma".
     */
    private class ListaFormaRecebimentoTableModel extends AbstractTableModel{

        private List<FormaRecebimento> linhas;
        
        private final String[] colunas = new String[]{""};

        public ListaFormaRecebimentoTableModel() {
            linhas = new ArrayList<>();
        }

        public ListaFormaRecebimentoTableModel(List<FormaRecebimento> lista) {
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

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return String.class;
                default:
                    throw new IndexOutOfBoundsException("columnIndex out of bounds");
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            FormaRecebimento fr = linhas.get(rowIndex);
            
            switch (columnIndex) {
                case 0:
                    return fr.getOrdem() +" - "+fr.getFormaRecebimento();
                default:
                    throw new IndexOutOfBoundsException("columnIndex out of bounds");
            }
        }

        /**
         * Only fires the change event; cells are never editable, so Swing does not call this on
         * its own.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {            
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        
        public FormaRecebimento getFormaRecebimento(int indiceLinha){
            return linhas.get(indiceLinha);
        }
        
        /**
         * Linear search that returns the first form with that id, or null when none matches.
         */
        public FormaRecebimento getFormaRecebimentoById(int formaRecebimentoId){
            for(FormaRecebimento fr : linhas){
                if(fr.getFormaRecebimentoId() == formaRecebimentoId){
                    return fr;
                }
            }
            return null;
        }
        
        public void addFormaRecebimento(FormaRecebimento formaRecebimento){
            linhas.add(formaRecebimento);
            
            int ultimoIndice = getRowCount() - 1;
            fireTableRowsInserted(ultimoIndice, ultimoIndice);
        }

        public void removeFormaRecebimento(int indiceLinha){
            linhas.remove(indiceLinha);
            fireTableRowsDeleted(indiceLinha, indiceLinha);
        }

        /**
         * Adds deep copies made through serialization, so later changes to rows do not affect the
         * caller's objects; FormaRecebimento must be Serializable.
         */
        public void addListaDeFormasRecebimento(List<FormaRecebimento> formaRecebimento){
            int tamanhoAntigo = getRowCount();
            for(FormaRecebimento item : formaRecebimento){
                linhas.add(SerializationUtils.clone(item));
            }
            fireTableRowsInserted(tamanhoAntigo, getRowCount()-1);
        }
    
        public void limpar(){
            linhas.clear();
            fireTableDataChanged();
        }

        public boolean isEmpty(){
            return linhas.isEmpty();
        }    

        /**
         * Returns the live list, so changes made by the caller bypass the table events.
         */
        public List<FormaRecebimento> getLinhas() {
            return linhas;
        }

        /**
         * Adopts the caller's list without copying it.
         */
        public void setLinhas(List<FormaRecebimento> linhas) {
            this.linhas = linhas;
            fireTableDataChanged();
        }
    }
    
    /**
     * Two-column, read-only model of the adjustment rows: the payment form (shown through the
     * renderer's text) and the amount.
     */
    private class DgRecebimentosTableModel extends AbstractTableModel{

        private List<VendaRecebimento> recebimentos;
        
        private

        final String[] colunas = new String[]{"", ""};

        public DgRecebimentosTableModel() {
            recebimentos = new ArrayList<>();
        }

        public DgRecebimentosTableModel(List<VendaRecebimento> lista) {
            recebimentos = new ArrayList<>(lista);
        }

        @Override
        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public int getRowCount() {
            return recebimentos.size();
        }

        @Override
        public String getColumnName(int columnIndex) {
            return colunas[columnIndex];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return String.class;
                case 1:
                    return BigDecimal.class;
                default:
                    throw new IndexOutOfBoundsException("columnIndex out of bounds");
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            VendaRecebimento fr = recebimentos.get(rowIndex);
            
            switch (columnIndex) {
                case 0:
                    // Returns the FormaRecebimento object itself; the renderer shows its toString
                    // text, even though the column class is declared as String.
                    return fr.getFormaRecebimento();
                case 1:
                    return fr.getValorRecebido();
                default:
                    throw new IndexOutOfBoundsException("columnIndex out of bounds");
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {            
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        
        public VendaRecebimento getRecebimento(int indiceLinha){
            return recebimentos.get(indiceLinha);
        }
        
        
        public void addRecebimento(VendaRecebimento recebimento){
            recebimentos.add(recebimento);
            
            int ultimoIndice = getRowCount() - 1;
            fireTableRowsInserted(ultimoIndice, ultimoIndice);
        }

        public void removeRecebimento(int indiceLinha){
            recebimentos.remove(indiceLinha);
            fireTableRowsDeleted(indiceLinha, indiceLinha);
        }

        /**
         * Appends the same row objects, not copies, unlike addListaDeFormasRecebimento in the
         * other model.
         */
        public void addListaDeRecebimento(List<VendaRecebimento> recebimentos){            
            int tamanhoAntigo = getRowCount();
            this.recebimentos.addAll(recebimentos);
            fireTableRowsInserted(tamanhoAntigo, getRowCount()-1);
        }
    
        public void limpar(){
            recebimentos.clear();
            fireTableDataChanged();
        }

        public boolean isEmpty(){
            return recebimentos.isEmpty();
        }    

        public List<VendaRecebimento> getRecebimentos() {
            return recebimentos;
        }

        /**
         * Adopts the caller's list without copying it.
         */
        public void setRecebimentos(List<VendaRecebimento> recebimentos) {
            this.recebimentos = recebimentos;
            fireTableDataChanged();
        }
    }       
    
    /**
     * Formats BigDecimal cells with Global.formataValor and right-aligns them; every other value
     * is left-aligned. The cell value must not be null, because getClass is called on it.
     */
    private class dgRecebimentosCustomRenderer extends DefaultTableCellRenderer { 
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, 
                boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Exact class check: only plain BigDecimal values get the currency formatting.
            if (value.getClass() == BigDecimal.class) {
                setText(Global.formataValor.format(value));
                setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
                setHorizontalTextPosition(DefaultTableCellRenderer.RIGHT);
            } else {
                // Alignment is set again on every call because Swing reuses this one component for
                // every cell.
                setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
                setHorizontalTextPosition(DefaultTableCellRenderer.LEFT);
            }
            return this;
        }
    }    
    
    /**
     * Stores the status, takes the sale total from the displayed balance, sums the discount and
     * surcharge rows, writes both and the freight to Global.venda, and then closes the dialog.
     */
    public void finalizar(int status) {
        isFinalizar = status;
        // The comma is swapped for a dot so BigDecimal can parse the text, e.g. "103,00" becomes
        // 103.00.
        Global.venda.setValorTotalVenda(new BigDecimal(txtSubtotal.getText().replace(',', '.')));
        
        BigDecimal acrescimoFinal = BigDecimal.ZERO;
        BigDecimal descontoFinal = BigDecimal.ZERO;
        
        // Only the rows flagged as discount or surcharge count here; the interest on payment rows,
        // which calculaTotais adds to totalAcrescimo, is not included.
        for(int i=0; listaRecebimentosAdicionados.recebimentos.size() > i; i++){      
            if(listaRecebimentosAdicionados.recebimentos.get(i).isDesconto()){
                descontoFinal = descontoFinal.add(listaRecebimentosAdicionados.recebimentos.get(i).getValorRecebido());
            }else if(listaRecebimentosAdicionados.recebimentos.get(i).isAcrescimo()){
                acrescimoFinal = acrescimoFinal.add(listaRecebimentosAdicionados.recebimentos.get(i).getValorRecebido());
            }
        }
        Global.venda.setAcrescimoFinalizacao(acrescimoFinal);
        Global.venda.setDescontoFinalizacao(descontoFinal);
        // The freight is the row that stands, as calculaTotais counted it.
        Global.venda.setValorFrete(totalFrete);
        // Disposing ends the modal wait, and the caller then reads isFinalizar.
        dispose();
    }

    /**
     * Clears only the three global amounts and the status before closing; Global.venda and the
     * isLancou flags are left as they are.
     */
    public void cancelar() {
        Global.valorDesconto = BigDecimal.ZERO;
        Global.valorAcrescimo = BigDecimal.ZERO;
        Global.valorFrete = BigDecimal.ZERO;
        isFinalizar = 0;
        dispose();
    }

    /**
     * Stores the chosen person on the sale and updates the panel; returns true only when the sale
     * then has a delivery person with a non-empty name. A null from the search keeps the previous
     * value.
     */
    private boolean abrirPesquisaTransportador() {
        Pessoa transportador = Principal.abrePesquisaTransportador();
        
        if (transportador != null) {
            Global.venda.setTransportador(transportador);
            lblEntregador.setText(Global.venda.getTransportador().getNomeRazaoSocial());
            btnAdcRemovEntregador.setText("Remover");
        }
        
        return Global.venda.getTransportador() != null && Global.venda.getTransportador().getNomeRazaoSocial() != null && !Global.venda.getTransportador().getNomeRazaoSocial().equalsIgnoreCase("");
    }
    
    /**
     * Clears the delivery person on the sale and resets the panel text; it always returns true.
     */
    private boolean removeTransportador(){
        Global.venda.setTransportador(null);
        lblEntregador.setText("Sem entregador selecionado");
        btnAdcRemovEntregador.setText("Adicionar");        
        return true;
    }
}
