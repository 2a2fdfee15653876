/*
 * Shows a modal dialog that lets the user pick one option for each optional item of a product kit,
 * then returns the picks to the caller. The constructor loads the kit's items through
 * ProdutoDAO.carregaKitComOpcao and builds, for each item, a header label followed by one label
 * and one radio button per option, all placed by absolute coordinates in a scrollable panel. The
 * radio buttons are kept in componentMap under names that encode their item and option indexes.
 * Confirming turns each selected button back into its ProdutoKit, loads its product, adds its
 * extra value to a static running total and disposes the dialog. The caller then reads the list
 * through getListaDeComponentesSelecionados.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.dao.ProdutoDAO;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.model.ProdutoKit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class ListaKitOpcoes extends javax.swing.JDialog {

    /**
     * Maps each radio button's name "opcao-<item>-<option>" to the button; confirmarKitOpcoes
     * relies on those two indexes to find the matching ProdutoKit.
     */
    private HashMap<String, Object> componentMap;
    private List<ProdutoKit> listaDeComponentesDoKit;
    /**
     * Starts empty, is filled only by confirmarKitOpcoes, and is set to null when Esc is pressed
     * on the scroll pane, so a caller can tell a cancel (null) from a confirm (a list).
     */
    private List<ProdutoKit> listaDeComponentesSelecionados;

    /**
     * Static, so it is shared by every instance and keeps growing across dialogs; this class only
     * adds to it, and only the setter replaces it.
     */
    private static BigDecimal guardaValorAdicional = BigDecimal.ZERO;

    private JButton btnConfirmar;
    private JScrollPane grdKitOpcoes;
    private JPanel jPanel1;
    private JLabel txtProdutoNome;

    public ListaKitOpcoes(JFrame parent, boolean modal, int produtoId, String produtoNome) {
        super(parent, modal);
        initComponents();

        // Opens 150 pixels right of the horizontal screen centre; formComponentMoved later
        // re-centres without this offset.
        setLocation(((Global.screenSize.width - this.getWidth()) / 2) + 150, (Global.screenSize.height - this.getHeight()) / 2);

        getContentPane().setBackground(Color.white);
        grdKitOpcoes.getViewport().setBackground(Color.white);
        grdKitOpcoes.setBorder(BorderFactory.createEmptyBorder());
        // With null layouts every child needs its own setSize and setLocation, which the loop
        // below provides; the constraint objects passed to add are then not used for placement.
        grdKitOpcoes.setLayout(null);
        jPanel1.setBorder(BorderFactory.createEmptyBorder());
        jPanel1.setLayout(null);

        txtProdutoNome.setText(produtoNome);

        ButtonGroup rbgOpcionais;

        //Auxiliar para montar o componente aos poucos
        int contadorComponente = 0;

        componentMap = new HashMap<>();
        listaDeComponentesSelecionados = new ArrayList<>();
        // The item indexes i and the option indexes x used below are positions in this list and in
        // each item's getProdutoKitOpcao list, and must stay in step with the names put into
        // componentMap.
        listaDeComponentesDoKit = ProdutoDAO.carregaKitComOpcao(produtoId);

        for (int i = 0; i < listaDeComponentesDoKit.size(); i++) {

            JLabel lblNomeOpcional = new JLabel(listaDeComponentesDoKit.get(i).getOpcao());
            lblNomeOpcional.setSize(660, 40);
            lblNomeOpcional.setFont(new Font("Tahoma", Font.BOLD, 18));
            lblNomeOpcional.setForeground(new Color(50, 50, 50));
            lblNomeOpcional.setBackground(new Color(240, 240, 240));
            lblNomeOpcional.setBorder(new javax.swing.border.EmptyBorder(2, 10, 2, 2));
            lblNomeOpcional.setOpaque(true);
            // Each row is 35 pixels apart: the header of the first item sits at y=5 and its
            // options at rows 1 and 2 sit at y=45 and y=80.
            lblNomeOpcional.setLocation(10, (contadorComponente * 35) + 5);
            jPanel1.add(lblNomeOpcional, (Integer) 0, contadorComponente);

            contadorComponente++;

            // A new group per kit item, so exactly one option can be on within an item while items
            // stay independent of one another.
            rbgOpcionais = new ButtonGroup();

            //Seta os componentes um a um COM OPÇÃO
            for (int x = 0; x < listaDeComponentesDoKit.get(i).getProdutoKitOpcao().size(); x++) {

                // Quantity and value are shown with two decimals, HALF_DOWN and a comma, so 1.005
                // becomes "1,00" and 2.5 becomes "2,50".
                JLabel lblNomeProdutoOpcao = new JLabel(listaDeComponentesDoKit.get(i).getProdutoKitOpcao().get(x).getDescricaoProdutoKit() + " - Qtd: " + listaDeComponentesDoKit.get(i).getProdutoKitOpcao().get(x).getQuantidadeKit().setScale(2, RoundingMode.HALF_DOWN).toString().replace(".", ",") + " - R$: " + listaDeComponentesDoKit.get(i).getProdutoKitOpcao().get(x).getValorAdicionaKit().setScale(2, RoundingMode.HALF_DOWN).toString().replace(".", ","));
                lblNomeProdutoOpcao.setSize(590, 40);
                lblNomeProdutoOpcao.setAlignmentX(0.5F);
                lblNomeProdutoOpcao.setLocation(10, (contadorComponente * 35) + 10);
                lblNomeProdutoOpcao.setFont(new Font("Tahoma", Font.BOLD, 16));
                lblNomeProdutoOpcao.setForeground(new Color(112, 112, 112));
                jPanel1.add(lblNomeProdutoOpcao, (Integer) 0, contadorComponente);

                //Seta RadioButton
                JRadioButton rbOpcao = new JRadioButton("");
                rbOpcao.setSize(30, 35);
                // The first option of every item starts selected, and a ButtonGroup cannot be
                // cleared by clicking, so each item that has options gives exactly one pick on
                // confirm.
                rbOpcao.setSelected(x == 0);
                rbOpcao.setLocation(610, (contadorComponente * 35) + 10);
                rbOpcao.setFont(new Font("Tahoma", Font.BOLD, 20));
                rbOpcao.setForeground(new Color(112, 112, 112));
                // The indexes are non-negative ints, so the name splits on "-" into exactly three
                // parts.
                rbOpcao.setName("opcao-" + i + "-" + x);
                rbgOpcionais.add(rbOpcao);
                componentMap.put("opcao-" + i + "-" + x, rbOpcao);
                jPanel1.add(rbOpcao, (Integer) 1, contadorComponente);

                contadorComponente++;
            }

        }

        //Altera tamanho da barra de rolagem
        Dimension scrolBarMaxSize = new Dimension(20, 100);
        grdKitOpcoes.getVerticalScrollBar().setMaximumSize(scrolBarMaxSize);
        //Aumenta tamanho do jpanel
        Dimension newPreferedSize = new Dimension(0, 0);
        // Height is 40 pixels per row although rows are 35 apart, which leaves slack at the
        // bottom; with 3 rows this gives 120, and the last row ends at 80+40=120.
        newPreferedSize.setSize(640, contadorComponente * 40);
        jPanel1.setPreferredSize(newPreferedSize);
    }

    private void initComponents() {

        btnConfirmar = new JButton();
        grdKitOpcoes = new JScrollPane();
        jPanel1 = new JPanel();
        txtProdutoNome = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Loaded from the classpath; getResource returns null if the image is missing, and then
        // the ImageIcon constructor fails.
        setIconImage(new ImageIcon(getClass().getResource("/imgs/logo.png")).getImage());
        setMinimumSize(new java.awt.Dimension(700, 690));
        setResizable(false);
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentMoved(java.awt.event.ComponentEvent evt) {
                formComponentMoved(evt);
            }
        });
        getContentPane().setLayout(null);

        btnConfirmar.setBackground(Global.corButton1);
        btnConfirmar.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        btnConfirmar.setForeground(new java.awt.Color(255, 255, 255));
        btnConfirmar.setText("Confirmar (F5)");
        btnConfirmar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConfirmarActionPerformed(evt);
            }
        });
        btnConfirmar.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                btnConfirmarKeyPressed(evt);
            }
        });
        getContentPane().add(btnConfirmar);
        btnConfirmar.setBounds(445, 580, 210, 50);

        grdKitOpcoes.setBackground(new java.awt.Color(255, 255, 255));
        grdKitOpcoes.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                grdKitOpcoesKeyPressed(evt);
            }
        });

        jPanel1.setAutoscrolls(true);
        jPanel1.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jPanel1.setMinimumSize(new java.awt.Dimension(640, 480));
        jPanel1.setPreferredSize(new java.awt.Dimension(640, 900));
        grdKitOpcoes.setViewportView(jPanel1);

        getContentPane().add(grdKitOpcoes);
        grdKitOpcoes.setBounds(10, 90, 650, 480);

        txtProdutoNome.setBackground(new Color(255, 255, 255));
        txtProdutoNome.setFont(new Font("Tahoma", Font.BOLD, 24));
        txtProdutoNome.setForeground(new Color(112, 112, 112));
        getContentPane().add(txtProdutoNome);
        txtProdutoNome.setBounds(10, 10, 650, 70);

        pack();
    }

    private void formComponentMoved(java.awt.event.ComponentEvent evt) {
        // Fires on every move, so the dialog snaps back to the exact screen centre and cannot be
        // dragged elsewhere.
        setLocation((Global.screenSize.width - this.getWidth()) / 2, (Global.screenSize.height - this.getHeight()) / 2);
    }

    private void btnConfirmarKeyPressed(java.awt.event.KeyEvent evt) {
        // Esc on the button only hides the dialog and leaves the selection list as it is, which is
        // empty unless a confirm already ran.
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
            setVisible(false);
        } else if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_F5) {
            // F5 confirms through the same path as a click; the event argument is never read.
            btnConfirmarActionPerformed(null);
        }

    }

    private void btnConfirmarActionPerformed(java.awt.event.ActionEvent evt) {
        confirmarKitOpcoes();
    }

    private void grdKitOpcoesKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
            // Nulling the list is what marks a cancel for the caller.
            listaDeComponentesSelecionados = null;
            setVisible(false);
        }
    }

    private void confirmarKitOpcoes() {

        // HashMap iteration order is not defined, so the picks are not necessarily added in kit
        // order.
        for (Map.Entry<String, Object> componente : componentMap.entrySet()) {
            //Verifica se esta selecionado
            if (((JRadioButton) componente.getValue()).isSelected()) {
                // Parts 1 and 2 of the name are the item and option indexes; for "opcao-2-1" this
                // reads option 1 of item 2.
                ProdutoKit tmpProdutoKit = listaDeComponentesDoKit.get(Integer.parseInt(componente.getKey().split("-")[1])).getProdutoKitOpcao().get(Integer.parseInt(componente.getKey().split("-")[2]));

                BigDecimal produtoKitValorAdicional = tmpProdutoKit.getValorAdicionaKit();
                BigDecimal produtoKitQuantidadeAdicional = tmpProdutoKit.getQuantidadeKit();

                // Each confirm adds the extra value of every pick to the shared static total, for
                // example 2,50 and 1,00 add 3,50.
                guardaValorAdicional = guardaValorAdicional.add(produtoKitValorAdicional);

                // When no price table is set in Global, price table id 0 is passed.
                tmpProdutoKit.setProduto(ProdutoDAO.pesquisaProduto("", tmpProdutoKit.getProdutoId(), tmpProdutoKit.getProdutoGradeId(), (Global.tabelaPreco != null) ? Global.tabelaPreco.getProdutoTabelaPrecoId() : 0));
                tmpProdutoKit.setValorUnitario(produtoKitValorAdicional);
                tmpProdutoKit.setQuantidadeKit(produtoKitQuantidadeAdicional);

                //Adiciona o eleito
                listaDeComponentesSelecionados.add(tmpProdutoKit);
            }
        }

        // Disposing ends a modal show, so the caller resumes and can read the list.
        this.dispose();
    }

    public List<ProdutoKit> getListaDeComponentesSelecionados() {
        // Returns the live list, not a copy.
        return listaDeComponentesSelecionados;
    }

    public static BigDecimal getGuardaValorAdicional() {
        return guardaValorAdicional;
    }

    public static void setGuardaValorAdicional(BigDecimal guardaValorAdicional) {
        ListaKitOpcoes.guardaValorAdicional = guardaValorAdicional;
    }

}
