/*
 * Builds the main sales window: a barcode field, quantity and unit-price fields, an item list with
 * totals, and buttons, labels and shortcut keys whose handlers pass control to static methods of
 * Principal. Many components and the item table model are public static fields, so Principal and
 * other code reach them through the class rather than through an instance; the constructor records
 * the instance in a static field so dialogs can use it as their parent. The item table keeps its
 * data in dgItensTableModel, draws column 0 with PanelCellRenderer and column 1 with ButtonColumn,
 * whose button opens the details of a row's item. Closing the window asks for confirmation,
 * finalizes any open sale and ends the process.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.api.config.UnirestConfig;
import br.com.solravo.veloprevenda.dao.VendaDAO;
import br.com.solravo.veloprevenda.estilo.FormataCodBarras;
import br.com.solravo.veloprevenda.estilo.FormataQuantidade;
import br.com.solravo.veloprevenda.estilo.FormataValor;
import br.com.solravo.veloprevenda.estilo.MascaraQtd;
import br.com.solravo.veloprevenda.estilo.MascaraValor;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.geral.Principal;
import br.com.solravo.veloprevenda.model.Item;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class PrincipalView extends javax.swing.JFrame {

    /**
     * Both values are computed once, when the class is initialised; screenSize is not refreshed if
     * the display changes afterwards.
     */
    public static final Toolkit TOOLKIT = Toolkit.getDefaultToolkit();
    public static Dimension screenSize = TOOLKIT.getScreenSize();
    /**
     * The window icon is read from a classpath resource while the field initialisers run, which
     * happens before the constructor body calls setIconImage with it.
     */
    private ImageIcon imageicon = new ImageIcon(getClass().getResource("/imgs/logo.png"));
    private Image icon = imageicon.getImage();
    /**
     * One icon instance is shared by the render button and the edit button of ButtonColumn, so
     * every row shows the same image.
     */
    private final ImageIcon imgBtnOpcoes = new ImageIcon(getClass().getResource("/imgs/dots-vertical.png"));
    /**
     * Set only by the constructor, and only when the custom logo file loads completely; it holds
     * that image scaled to 78 pixels high.
     */
    private ImageIcon scaledImage;

    /**
     * Assigned on the first line of the constructor and returned by getPrincipal; it stays null
     * until a PrincipalView has been constructed.
     */
    private static PrincipalView principal;

    private JButton btnAcrescimoItem;
    private JButton btnAguardando;
    private JLabel btnAjuda;
    private JLabel btnAjuda1;
    private JButton btnCancelar;
    private JButton btnCancelarItem;
    private JButton btnCliente;
    private JButton btnDescontoItem;
    /**
     * Static so code outside the window can reach it without an instance; like the other static
     * components, it is reassigned each time initComponents runs, so a second window would repoint
     * it.
     */
    public static JButton btnDescontoTotal;
    private JButton btnFinalizar;
    private JButton btnFinalizarRapido;
    private JButton btnObservacao;
    /**
     * The constructor takes its model from this table and keeps it in dtm, and key presses on it
     * are sent to the same shortcut handler as the barcode field.
     */
    public static JTable dgItens;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel13;
    private JLabel jLabel15;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    /**
     * The customer, order, seller, price table and total labels are public static so other classes
     * can write into them; their initial texts are set in initComponents.
     */
    public static JLabel lblCliente;
    public static JLabel lblClienteEndereco;
    public static JLabel lblDesc;
    public static JLabel lblDescricao;
    public static JLabel lblImagemProduto;
    private JLabel lblLogoVelo;
    private JLabel lblLogoVelo1;
    public static JLabel lblNumPedido;
    public static JLabel lblTabelaPreco;
    public static JLabel lblTotalDescontoItens;
    public static JLabel lblTotalItens;
    public static JLabel lblTotalItensCancelados;
    public static JLabel lblVendedor;
    public static JPanel pnCliente;
    public static JScrollPane spItens;
    public static JTextField txtCodBarras;
    public static JTextField txtPrecoUnitario;
    public static JTextField txtQuantidade;
    public static JLabel txtTotalCupom;

    /**
     * Points to the very model object shown by dgItens; it is valid only after the constructor has
     * run, and rows added or removed through it appear in the table because the model fires the
     * matching table events.
     */
    public static dgItensTableModel dtm;

    /**
     * The order matters: principal is set first, initComponents creates every component before any
     * of them is touched, dtm is read only after the table has its model, and ButtonColumn needs
     * the table's two columns to exist. Principal.inicializacaoPrincipal runs after all of that,
     * so the static fields it may use are already filled.
     */
    public PrincipalView() {
        principal = this;
        setIconImage(icon);
        initComponents();
        IconFontSwing.register(FontAwesome.getIconFont());
        lblDesc.setVisible(false);
        pnCliente.setVisible(false);
        // new File("") resolves to the working directory, so both properties get its absolute
        // path.
        System.setProperty("jna.library.path", new File("").getAbsolutePath());
        System.setProperty("java.library.path", new File("").getAbsolutePath());

        getContentPane().setBackground(Color.WHITE);

        // The cast holds because initComponents installs a dgItensTableModel; if the table's model
        // were replaced with another type before this line, it would throw ClassCastException.
        dtm = (dgItensTableModel) dgItens.getModel();
        Principal.carregaTamanhoTela(this);
        UnirestConfig.configure();

        // The object is not kept in a field; it stays reachable because its constructor registers
        // it as renderer and editor of column 1 in the table's column model.
        new ButtonColumn(dgItens, 1);

        Principal.inicializacaoPrincipal();

        // The two logo labels share the same bounds, and this first step hides one of them: the
        // custom one when isCustom is 1, the built-in one otherwise.
        if (Global.isCustom == 1) {
            lblLogoVelo.setVisible(false);
        } else {
            lblLogoVelo1.setVisible(false);
        }

        // After this block exactly one logo label is visible. With isCustom 1 and a file that
        // loads, the custom label shows the scaled image; with isCustom 1 and an empty path or a
        // failed load, the built-in label returns. With any other isCustom value the file is still
        // loaded, but on success it only sets the icon of the hidden custom label.
        if (Global.isCustom == 1 && "".equals(Global.imagemLogo)) {
            lblLogoVelo1.setVisible(false);
            lblLogoVelo.setVisible(true);
        } else {
            try {
                ImageIcon ii = new ImageIcon(Global.imagemLogo);
                // A missing file does not throw, so a failed load is turned into the fallback here.
                if (ii.getImageLoadStatus() != java.awt.MediaTracker.COMPLETE) {
                    throw new java.io.FileNotFoundException(Global.imagemLogo);
                }
                // A width of -1 asks AWT to keep the aspect ratio, so only the height is fixed: a
                // 300 by 100 image becomes 234 by 78, and a 150 by 150 image becomes 78 by 78.
                scaledImage = new ImageIcon(ii.getImage().getScaledInstance(-1, 78, java.awt.Image.SCALE_SMOOTH));
                lblLogoVelo1.setIcon(scaledImage);
            } catch (Exception e) {
                lblLogoVelo.setVisible(true);
                lblLogoVelo1.setVisible(false);
            }
        }

    }

    /**
     * Creates every component, sets its look, wires each listener to a private handler of this
     * class, and places everything at fixed pixel coordinates. It must run before any component
     * field is used, and pack at the end sizes the frame from the layout, never smaller than the
     * minimum size set here.
     */
    @SuppressWarnings("unchecked")

    private void initComponents() {

        // The search icon is scaled to 30 by 30 and centred in a 40 by 40 slot at the left of the
        // barcode field.
        jLabel3 = new JLabel(new ImageIcon(new ImageIcon(getClass()
                .getResource("/imgs/icon-busca.png")).getImage()
                .getScaledInstance(30, 30, java.awt.Image.SCALE_SMOOTH)));
        // Starts read-only; it shows the unit price, and Enter in it hands over to
        // Principal.sairPrecoUnitario.
        txtPrecoUnitario = new MascaraValor();
        jPanel1 = new JPanel();
        txtTotalCupom = new JLabel();
        btnDescontoTotal = new JButton();
        jPanel2 = new JPanel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jSeparator1 = new JSeparator();
        spItens = new JScrollPane();
        dgItens = new JTable();
        lblNumPedido = new JLabel();
        jLabel11 = new JLabel();
        lblTotalItens = new JLabel();
        jLabel13 = new JLabel();
        lblTotalItensCancelados = new JLabel();
        jLabel15 = new JLabel();
        lblTotalDescontoItens = new JLabel();
        jLabel17 = new JLabel();
        jPanel3 = new JPanel();
        jLabel4 = new JLabel();
        jLabel8 = new JLabel();
        btnCancelarItem = new JButton();
        btnDescontoItem = new JButton();
        lblVendedor = new JLabel();
        lblTabelaPreco = new JLabel();
        btnAcrescimoItem = new JButton();
        txtCodBarras = new JTextField();
        txtQuantidade = new MascaraQtd();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        btnCancelar = new JButton();
        btnFinalizarRapido = new JButton();
        btnAguardando = new JButton();
        btnCliente = new JButton();
        btnObservacao = new JButton();
        lblDesc = new JLabel();
        pnCliente = new JPanel();
        btnAjuda1 = new JLabel();
        jLabel9 = new JLabel();
        lblClienteEndereco = new JLabel();
        lblCliente = new JLabel();
        btnFinalizar = new JButton();
        jPanel4 = new JPanel();
        btnAjuda = new JLabel();
        lblLogoVelo = new JLabel(new ImageIcon(new ImageIcon(getClass().getResource("/imgs/velo-logo-pedido-curto.png")).getImage()));
        // This first icon is stretched to exactly 203 by 66 without keeping the aspect ratio; when
        // the file loads, the constructor replaces it with a copy scaled to 78 pixels high.
        lblLogoVelo1 = new JLabel(new ImageIcon(new ImageIcon(Global.imagemLogo).getImage().getScaledInstance(203, 66, java.awt.Image.SCALE_SMOOTH)));
        lblDescricao = new JLabel();
        jLabel10 = new JLabel();
        lblImagemProduto = new JLabel();

        // With this setting the close button does nothing by itself, so closing goes through
        // formWindowClosing, which decides whether to exit; any other setting would close or hide
        // the frame without asking.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setBackground(new Color(89, 27, 114));
        setMinimumSize(new Dimension(1024, 760));
        // Resizing is turned off because every component uses fixed coordinates and would not move
        // with the window.
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // The frame only gets key events while it holds focus itself; the barcode field and the
        // item table have their own listeners that call the same Principal.teclasAtalho, so
        // shortcuts work from any of the three.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        // AbsoluteConstraints take x, y, width and height; a width or height of -1 uses the
        // component's preferred size for that dimension.
        getContentPane().setLayout(new AbsoluteLayout());

        getContentPane().add(jLabel3, new AbsoluteConstraints(20, 100, 40, 40));

        txtPrecoUnitario.setEditable(false);
        txtPrecoUnitario.setBackground(new Color(255, 255, 255));
        // The document is replaced before setText, so the initial "0,00" is inserted into the new
        // document; in the reverse order the text would be lost with the old document.
        txtPrecoUnitario.setDocument(new FormataValor(10, 2));
        txtPrecoUnitario.setFont(new Font("Tahoma", 0, 30)); // NOI18N
        txtPrecoUnitario.setHorizontalAlignment(JTextField.RIGHT);
        txtPrecoUnitario.setText("0,00");
        txtPrecoUnitario.setMargin(new Insets(2, 2, 2, 10));
        // A JTextField fires its action event on Enter, so pressing Enter here leaves the price
        // field through Principal.sairPrecoUnitario.
        txtPrecoUnitario.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtPrecoUnitarioActionPerformed(evt);
            }
        });
        getContentPane().add(txtPrecoUnitario, new AbsoluteConstraints(270, 200, 230, 61));

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setBorder(new LineBorder(new Color(204, 204, 204), 1, true));
        jPanel1.setPreferredSize(new Dimension(485, 100));
        // A null layout means each child is placed only by the setBounds call that follows its
        // add.
        jPanel1.setLayout(null);

        txtTotalCupom.setFont(new Font("Tahoma", 1, 32)); // NOI18N
        txtTotalCupom.setForeground(new Color(234, 51, 12));
        txtTotalCupom.setHorizontalAlignment(JLabel.RIGHT);
        txtTotalCupom.setText("R$ 0,00");
        jPanel1.add(txtTotalCupom);
        txtTotalCupom.setBounds(180, 0, 300, 70);

        // The button text describes what it does, running Principal.irFinalizacao; the preferred
        // size set here is not used for placement, since setBounds below gives it 220 by 42.
        btnDescontoTotal.setBackground(new Color(255, 69, 0));
        btnDescontoTotal.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        btnDescontoTotal.setForeground(new Color(255, 255, 255));
        btnDescontoTotal.setText("Finalizar detalhado (F5)");
        btnDescontoTotal.setPreferredSize(new Dimension(106, 40));
        btnDescontoTotal.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnDescontoTotalActionPerformed(evt);
            }
        });
        jPanel1.add(btnDescontoTotal);
        btnDescontoTotal.setBounds(10, 14, 220, 42);

        // The constraint height of 70 takes precedence over the preferred height of 100 set above.
        getContentPane().add(jPanel1, new AbsoluteConstraints(510, 610, 485, 70));

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(new LineBorder(new Color(204, 204, 204), 1, true));
        jPanel2.setLayout(null);

        jLabel5.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel5.setForeground(new Color(112, 112, 112));
        jLabel5.setHorizontalAlignment(JLabel.RIGHT);
        jLabel5.setText("#");
        jPanel2.add(jLabel5);
        jLabel5.setBounds(20, 10, 11, 17);

        jLabel6.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel6.setForeground(new Color(112, 112, 112));
        jLabel6.setHorizontalAlignment(JLabel.RIGHT);
        jLabel6.setText("Total");
        jPanel2.add(jLabel6);
        jLabel6.setBounds(360, 10, 90, 17);

        jLabel7.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel7.setForeground(new Color(112, 112, 112));
        jLabel7.setText("Produto");
        jPanel2.add(jLabel7);
        jLabel7.setBounds(60, 10, 100, 17);
        jPanel2.add(jSeparator1);
        jSeparator1.setBounds(10, 30, 470, 10);

        // Alpha 1 out of 255 makes the scroll pane background almost fully transparent.
        spItens.setBackground(new Color(255, 255, 255, 1));
        spItens.setBorder(null);

        dgItens.setBorder(null);
        dgItens.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        dgItens.setForeground(new Color(85, 85, 85));
        // The model is installed before the renderer and editor. Both are registered for
        // Item.class, and getColumnClass reports Item for every column, so they apply to every
        // column except column 1, which ButtonColumn takes over in the constructor.
        dgItens.setModel(new dgItensTableModel());
        dgItens.setDefaultRenderer(Item.class, new PanelCellRenderer());
        dgItens.setDefaultEditor(Item.class, new PanelCellRenderer());
        dgItens.setGridColor(new Color(255, 255, 255));
        dgItens.setSelectionBackground(Global.corButton1);
        // With no header, the "#", "Produto" and "Total" labels placed above the scroll pane in
        // jPanel2 serve as column titles.
        dgItens.setTableHeader(null);
        dgItens.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                dgItensKeyPressed(evt);
            }
        });
        spItens.setViewportView(dgItens);

        jPanel2.add(spItens);
        // The list fills jPanel2 between the title separator at y 30 and the footer of counters at
        // y 370.
        spItens.setBounds(10, 32, 465, 330);

        lblNumPedido.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblNumPedido.setForeground(new Color(112, 112, 112));
        // "Livre" is the initial text; the labels for order number, item count, cancelled items
        // and discount total all start at zero or empty values.
        lblNumPedido.setText("Livre");
        jPanel2.add(lblNumPedido);
        lblNumPedido.setBounds(60, 370, 40, 15);

        jLabel11.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel11.setForeground(new Color(112, 112, 112));
        jLabel11.setText("Pedido:");
        jPanel2.add(jLabel11);
        jLabel11.setBounds(10, 370, 50, 15);

        lblTotalItens.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblTotalItens.setForeground(new Color(112, 112, 112));
        lblTotalItens.setText("0");
        jPanel2.add(lblTotalItens);
        lblTotalItens.setBounds(140, 370, 30, 15);

        jLabel13.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel13.setForeground(new Color(112, 112, 112));
        jLabel13.setText("Itens:");
        jPanel2.add(jLabel13);
        jLabel13.setBounds(100, 370, 50, 15);

        lblTotalItensCancelados.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblTotalItensCancelados.setForeground(new Color(112, 112, 112));
        lblTotalItensCancelados.setText("0");
        jPanel2.add(lblTotalItensCancelados);
        lblTotalItensCancelados.setBounds(270, 370, 30, 15);

        jLabel15.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel15.setForeground(new Color(112, 112, 112));
        jLabel15.setText("Itens cancelados:");
        jPanel2.add(jLabel15);
        jLabel15.setBounds(160, 370, 106, 15);

        lblTotalDescontoItens.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblTotalDescontoItens.setForeground(new Color(112, 112, 112));
        lblTotalDescontoItens.setText("R$ 0,00");
        jPanel2.add(lblTotalDescontoItens);
        lblTotalDescontoItens.setBounds(410, 370, 70, 15);

        jLabel17.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel17.setForeground(new Color(112, 112, 112));
        jLabel17.setText("Total de desconto:");
        jPanel2.add(jLabel17);
        jLabel17.setBounds(290, 370, 120, 15);

        getContentPane().add(jPanel2, new AbsoluteConstraints(510, 200, 485, 400));

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setBorder(new LineBorder(new Color(204, 204, 204), 1, true));
        jPanel3.setPreferredSize(new Dimension(485, 100));
        jPanel3.setLayout(null);

        jLabel4.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel4.setForeground(new Color(105, 105, 105));
        jLabel4.setText("Vendedor:");
        jPanel3.add(jLabel4);
        jLabel4.setBounds(10, 10, 90, 17);

        jLabel8.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel8.setForeground(new Color(105, 105, 105));
        jLabel8.setText("Tab. de preços:");
        jPanel3.add(jLabel8);
        jLabel8.setBounds(10, 40, 130, 17);

        btnCancelarItem.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        btnCancelarItem.setForeground(new Color(255, 0, 0));
        btnCancelarItem.setText("Cancelar item (DEL)");
        btnCancelarItem.setBorder(null);
        btnCancelarItem.setBorderPainted(false);
        btnCancelarItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarItemActionPerformed(evt);
            }
        });
        jPanel3.add(btnCancelarItem);
        btnCancelarItem.setBounds(340, 70, 130, 25);

        btnDescontoItem.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        btnDescontoItem.setForeground(new Color(102, 153, 0));
        btnDescontoItem.setText("Desconto item");
        btnDescontoItem.setBorder(null);
        btnDescontoItem.setBorderPainted(false);
        btnDescontoItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnDescontoItemActionPerformed(evt);
            }
        });
        jPanel3.add(btnDescontoItem);
        btnDescontoItem.setBounds(210, 70, 120, 25);

        lblVendedor.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblVendedor.setForeground(new Color(112, 112, 112));
        lblVendedor.setText("Sem vendedor (Ctrl + F2)");
        // The default cursor is set explicitly, so the label looks like plain text even though a
        // click on it opens the seller search.
        lblVendedor.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // A click runs Principal.pesquisarVendedor with true; the label text also names a keyboard
        // shortcut, which is handled through teclasAtalho.
        lblVendedor.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblVendedorMouseClicked(evt);
            }
        });
        jPanel3.add(lblVendedor);
        lblVendedor.setBounds(90, 10, 180, 17);

        lblTabelaPreco.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblTabelaPreco.setForeground(new Color(112, 112, 112));
        lblTabelaPreco.setText("Sem tabela definida (Ctrl + F3)");
        lblTabelaPreco.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        lblTabelaPreco.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblTabelaPrecoMouseClicked(evt);
            }
        });
        jPanel3.add(lblTabelaPreco);
        lblTabelaPreco.setBounds(120, 40, 220, 17);

        btnAcrescimoItem.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        btnAcrescimoItem.setForeground(new Color(102, 153, 0));
        btnAcrescimoItem.setText("Acréscimo item");
        btnAcrescimoItem.setBorder(null);
        btnAcrescimoItem.setBorderPainted(false);
        btnAcrescimoItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAcrescimoItemActionPerformed(evt);
            }
        });
        jPanel3.add(btnAcrescimoItem);
        btnAcrescimoItem.setBounds(80, 70, 120, 25);

        // A height of -1 takes the preferred height of 100 set above, with the width fixed at 485.
        getContentPane().add(jPanel3, new AbsoluteConstraints(510, 90, 485, -1));

        txtCodBarras.setName("txtCodBarras");
        // As with the price field, the document is installed before any text, so all input passes
        // through FormataCodBarras.
        txtCodBarras.setDocument(new FormataCodBarras());
        txtCodBarras.setFont(new Font("Tahoma", 1, 24)); // NOI18N
        txtCodBarras.setHorizontalAlignment(JTextField.RIGHT);
        txtCodBarras.setMargin(new Insets(2, 2, 2, 10));
        // Enter in the barcode field sells the typed code; other keys pressed here also reach the
        // shortcut handler through the key listener below.
        txtCodBarras.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtCodBarrasActionPerformed(evt);
            }
        });
        txtCodBarras.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtCodBarrasKeyPressed(evt);
            }
        });
        getContentPane().add(txtCodBarras, new AbsoluteConstraints(10, 90, 490, 61));

        // Starts read-only, showing 1 with three decimal places and a comma separator; Enter in it
        // calls Principal.sairQuantidade.
        txtQuantidade.setEditable(false);
        txtQuantidade.setBackground(new Color(255, 255, 255));
        // The document is set before the default "1,000" for the same reason as in the price
        // field.
        txtQuantidade.setDocument(new FormataQuantidade());
        txtQuantidade.setFont(new Font("Tahoma", 0, 30)); // NOI18N
        txtQuantidade.setForeground(new Color(105, 105, 105));
        txtQuantidade.setHorizontalAlignment(JTextField.RIGHT);
        txtQuantidade.setText("1,000");
        txtQuantidade.setMargin(new Insets(2, 2, 2, 10));
        txtQuantidade.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtQuantidadeActionPerformed(evt);
            }
        });
        getContentPane().add(txtQuantidade, new AbsoluteConstraints(10, 200, 230, 61));

        jLabel1.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        jLabel1.setForeground(new Color(105, 105, 105));
        jLabel1.setText("Preço Unitário R$");
        getContentPane().add(jLabel1, new AbsoluteConstraints(270, 170, -1, -1));

        jLabel2.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        jLabel2.setForeground(new Color(105, 105, 105));
        jLabel2.setText("Quantidade");
        getContentPane().add(jLabel2, new AbsoluteConstraints(10, 170, -1, -1));

        btnCancelar.setBackground(new Color(153, 153, 153));
        btnCancelar.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        btnCancelar.setForeground(new Color(255, 255, 255));
        btnCancelar.setText("Cancelar (F6)");
        // Only the constraint size of 156 by 50 is used for placement; the preferred size does not
        // affect it.
        btnCancelar.setPreferredSize(new Dimension(185, 50));
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        getContentPane().add(btnCancelar, new AbsoluteConstraints(346, 580, 156, 50));

        btnFinalizarRapido.setBackground(new Color(105, 105, 105));
        btnFinalizarRapido.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        btnFinalizarRapido.setForeground(new Color(255, 255, 255));
        btnFinalizarRapido.setText("Orçamento (F8)");
        btnFinalizarRapido.setPreferredSize(new Dimension(185, 50));
        btnFinalizarRapido.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFinalizarRapidoActionPerformed(evt);
            }
        });
        getContentPane().add(btnFinalizarRapido, new AbsoluteConstraints(178, 580, 156, 50));

        btnAguardando.setBackground(new Color(211, 211, 211));
        btnAguardando.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        btnAguardando.setForeground(new Color(105, 105, 105));
        btnAguardando.setText("Recentes (F4)");
        btnAguardando.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAguardandoActionPerformed(evt);
            }
        });
        getContentPane().add(btnAguardando, new AbsoluteConstraints(10, 640, 156, 35));

        btnCliente.setBackground(new Color(211, 211, 211));
        btnCliente.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        btnCliente.setForeground(new Color(105, 105, 105));
        btnCliente.setText("Cliente (F2)");
        btnCliente.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnClienteActionPerformed(evt);
            }
        });
        getContentPane().add(btnCliente, new AbsoluteConstraints(178, 640, 156, 35));

        btnObservacao.setBackground(new Color(211, 211, 211));
        btnObservacao.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        btnObservacao.setForeground(new Color(105, 105, 105));
        btnObservacao.setText("Observações (F12)");
        btnObservacao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnObservacaoActionPerformed(evt);
            }
        });
        getContentPane().add(btnObservacao, new AbsoluteConstraints(346, 640, 156, 35));

        // Hidden by the constructor right after creation; it sits just above the right end of the
        // price field.
        lblDesc.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblDesc.setForeground(new Color(255, 0, 0));
        lblDesc.setText("(-)Desc");
        lblDesc.setVerticalAlignment(SwingConstants.BOTTOM);
        // Not focusable, so it can never take focus from the input fields.
        lblDesc.setFocusable(false);
        getContentPane().add(lblDesc, new AbsoluteConstraints(450, 170, 50, 20));

        // Hidden by the constructor; its labels start with the text for no customer identified,
        // and other code writes into lblCliente and lblClienteEndereco.
        pnCliente.setBackground(new Color(255, 255, 255));
        pnCliente.setBorder(new LineBorder(new Color(204, 204, 204), 1, true));
        pnCliente.setLayout(null);

        // The customer icon has a click listener whose handler does nothing.
        btnAjuda1.setIcon(new ImageIcon(getClass().getResource("/imgs/icon-cliente.png")));
        btnAjuda1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                btnAjuda1MouseClicked(evt);
            }
        });
        pnCliente.add(btnAjuda1);
        btnAjuda1.setBounds(10, 10, 30, 30);

        jLabel9.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        jLabel9.setForeground(new Color(105, 105, 105));
        jLabel9.setText("Cliente");
        pnCliente.add(jLabel9);
        jLabel9.setBounds(40, 10, 60, 30);

        lblClienteEndereco.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblClienteEndereco.setForeground(new Color(112, 112, 112));
        lblClienteEndereco.setText("Sem cliente identificado");
        pnCliente.add(lblClienteEndereco);
        lblClienteEndereco.setBounds(10, 80, 470, 20);

        lblCliente.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblCliente.setForeground(new Color(112, 112, 112));
        lblCliente.setText("Sem cliente identificado");
        pnCliente.add(lblCliente);
        lblCliente.setBounds(10, 50, 470, 15);

        getContentPane().add(pnCliente, new AbsoluteConstraints(10, 440, 490, 120));

        btnFinalizar.setBackground(new Color(255, 69, 0));
        btnFinalizar.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        btnFinalizar.setForeground(new Color(255, 255, 255));
        btnFinalizar.setText("Pré-venda (F7)");
        // Minimum and maximum sizes are ignored here as well; the constraint fixes the button at
        // 156 by 50.
        btnFinalizar.setMaximumSize(new Dimension(143, 25));
        btnFinalizar.setMinimumSize(new Dimension(143, 25));
        btnFinalizar.setPreferredSize(new Dimension(185, 50));
        btnFinalizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFinalizarActionPerformed(evt);
            }
        });
        getContentPane().add(btnFinalizar, new AbsoluteConstraints(10, 580, 156, 50));

        // The top bar is 1030 pixels wide, so it spans the whole 1024 pixel minimum width of the
        // window.
        jPanel4.setBackground(new Color(153, 153, 153));
        jPanel4.setLayout(null);

        btnAjuda.setIcon(new ImageIcon(getClass().getResource("/imgs/icon-ajuda-hover.png")));
        btnAjuda.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                btnAjudaMouseClicked(evt);
            }
        });
        jPanel4.add(btnAjuda);
        btnAjuda.setBounds(970, 10, 30, 50);
        // Both logo labels get the same 201 by 80 bounds; the constructor leaves exactly one of
        // them visible.
        jPanel4.add(lblLogoVelo);
        lblLogoVelo.setBounds(0, 0, 201, 80);

        jPanel4.add(lblLogoVelo1);
        lblLogoVelo1.setBounds(0, 0, 201, 80);

        // Empty at first; it is a public static label spanning the top bar, centred, with large
        // white text.
        lblDescricao.setFont(new Font("Tahoma", 1, 25)); // NOI18N
        lblDescricao.setForeground(new Color(255, 255, 255));
        lblDescricao.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel4.add(lblDescricao);
        lblDescricao.setBounds(100, 0, 830, 80);

        getContentPane().add(jPanel4, new AbsoluteConstraints(0, 0, 1030, 80));

        jLabel10.setFont(new Font("Tahoma", 2, 10)); // NOI18N
        jLabel10.setForeground(new Color(112, 112, 112));
        jLabel10.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel10.setText("v1.02.13");
        getContentPane().add(jLabel10, new AbsoluteConstraints(10, 690, 110, -1));
        // Has no icon or text here; it reserves a 200 by 160 area between the input fields and the
        // customer panel.
        getContentPane().add(lblImagemProduto, new AbsoluteConstraints(155, 270, 200, 160));

        pack();
    }

    /**
     * Enter in the price field lets Principal handle leaving the field.
     */
    private void txtPrecoUnitarioActionPerformed(ActionEvent evt) {
        Principal.sairPrecoUnitario();
    }

    private void txtQuantidadeActionPerformed(ActionEvent evt) {
        Principal.sairQuantidade();
    }

    /**
     * Blank or whitespace-only input is ignored. The trimmed text is sold. An exception is printed
     * and shown, and the field keeps its text.
     */
    private void txtCodBarrasActionPerformed(ActionEvent evt) {
        if (!txtCodBarras.getText().trim().equals("")) {
            try {
                Principal.vender(txtCodBarras.getText().trim(), true);
            } catch (Exception ex) {
                ex.printStackTrace();
                // The message joins a fixed text with ex.getMessage(); an exception without a
                // message shows the word null at the end.
                JOptionPane.showMessageDialog(this, "Erro ao vender o produto: " + ex.getMessage(), "Atenção", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * The button labelled "Orçamento (F8)" passes 5 to finalizarPrevenda, while the pre-sale
     * button passes 4; the mapping of those numbers is up to Principal.
     */
    private void btnFinalizarRapidoActionPerformed(ActionEvent evt) {
        Principal.finalizarPrevenda(5);
    }

    /**
     * Cancels the current sale through Principal.cancelarVenda, with no confirmation asked here.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        Principal.cancelarVenda();
    }

    /**
     * The "Recentes (F4)" button loads a sale through Principal.carregarVenda.
     */
    private void btnAguardandoActionPerformed(ActionEvent evt) {
        Principal.carregarVenda();
    }

    private void btnFinalizarActionPerformed(ActionEvent evt) {
        Principal.finalizarPrevenda(4);
    }

    /**
     * Opens the customer search with false; the top seller label opens its own search with true.
     */
    private void btnClienteActionPerformed(ActionEvent evt) {
        Principal.pesquisarCliente(false);
    }

    private void btnObservacaoActionPerformed(ActionEvent evt) {
        Principal.abrirObservacao();
    }

    /**
     * The barcode field, the frame and the item table send key presses to this same handler, so a
     * shortcut behaves the same wherever focus is among them.
     */
    private void txtCodBarrasKeyPressed(KeyEvent evt) {
        Principal.teclasAtalho(evt);
    }

    private void formKeyPressed(KeyEvent evt) {
        Principal.teclasAtalho(evt);
    }

    private void dgItensKeyPressed(KeyEvent evt) {
        Principal.teclasAtalho(evt);
    }

    private void btnAjudaMouseClicked(MouseEvent evt) {
        Principal.abrirAjuda();
    }

    private void btnAjuda1MouseClicked(MouseEvent evt) {
    }

    /**
     * showOptionDialog returns the index of the chosen option: "Sim" is 0, equal to YES_OPTION,
     * and "Não" is 1. Closing the dialog returns -1, which also takes the else branch, and "Não"
     * is the default choice. On yes, an open sale is finalized with 4 before executando is cleared
     * and the process exits; without that step the open sale would end without being finalized.
     */
    private void formWindowClosing(WindowEvent evt) {
        String[] opcoes = {"Sim", "Não"};
        int o = JOptionPane.showOptionDialog(getPrincipal(), "Deseja realmente sair do sistema?", "Atenção", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[1]);
        if (o == JOptionPane.YES_OPTION) {

            if (Global.venda != null) {
                VendaDAO.finalizaVenda(Global.venda, 4);
            }

            Global.executando = false;
            System.exit(0);

        } else {
            // On no, focus returns to the barcode field so scanning can go on at once, and
            // executando is set back to true.
            txtCodBarras.requestFocus();
            Global.executando = true;
        }
    }

    /**
     * The "Finalizar detalhado (F5)" button leads to the finalization screen through
     * Principal.irFinalizacao.
     */
    private void btnDescontoTotalActionPerformed(ActionEvent evt) {
        Principal.irFinalizacao();

    }

    /**
     * Always passes 0 to removeItem; which item is cancelled is decided inside Principal.
     */
    private void btnCancelarItemActionPerformed(ActionEvent evt) {
        Principal.removeItem(0);
    }

    /**
     * Runs only when a row is selected and its item is not cancelled: with no selection
     * getSelectedRow returns -1 and nothing happens. The selected view row is used directly as a
     * model index, which matches while the table has no sorter.
     */
    private void btnDescontoItemActionPerformed(ActionEvent evt) {
        if (PrincipalView.dgItens.getSelectedRow() > -1 && PrincipalView.dtm.getItemCupom(PrincipalView.dgItens.getSelectedRow()).getIsCancelado() == 0) {
            Principal.abrirDescontoItemLancado(PrincipalView.dtm.getItemCupom(PrincipalView.dgItens.getSelectedRow()));
        }
    }

    /**
     * Same action as the label's keyboard shortcut; true is passed to the seller search.
     */
    private void lblVendedorMouseClicked(MouseEvent evt) {
        Principal.pesquisarVendedor(true);
    }

    private void lblTabelaPrecoMouseClicked(MouseEvent evt) {
        Principal.pesquisarTabelaPreco();
    }

    /**
     * Same guard as the discount button: a selected row whose item has getIsCancelado() equal to
     * 0.
     */
    private void btnAcrescimoItemActionPerformed(ActionEvent evt) {
        if (PrincipalView.dgItens.getSelectedRow() > -1 && PrincipalView.dtm.getItemCupom(PrincipalView.dgItens.getSelectedRow()).getIsCancelado() == 0) {
            Principal.abrirAcrescimoItemLancado(PrincipalView.dtm.getItemCupom(PrincipalView.dgItens.getSelectedRow()));
        }
    }

    /**
     * Returns the last PrincipalView constructed, or null before the first one; the close dialog
     * uses it as its parent.
     */
    public static JFrame getPrincipal() {
        return principal;
    }

    /**
     * Keeps the sale items as a list of Item, one per row. Both columns return the row's whole
     * Item, so column 0 draws the item and column 1 draws the options button for the same item.
     * Only column 1 is editable, which is what lets the button column receive clicks. addItemCupom
     * puts new items at the top, while addListaDeItens appends at the bottom.
     */
    public class dgItensTableModel extends AbstractTableModel {

        /**
         * setLinhas stores the caller's list without copying and getLinhas returns this same list,
         * so changes made directly to it fire no table events and the table repaints stale rows
         * until an event is fired.
         */
        private List<Item> linhas;
        /**
         * Two columns with empty names; the header is removed from the table, so they are never
         * shown.
         */
        private final String[] colunas = new String[]{
            "", ""
        };

        public dgItensTableModel() {

            linhas = new ArrayList<Item>();

        }

        /**
         * Copies the given list, so later changes to the caller's list do not affect the table.
         */
        public dgItensTableModel(List<Item> lista) {

            linhas = new ArrayList<Item>(lista);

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
            return Item.class;
        }

        /**
         * The column index is ignored: every column of a row returns the same Item.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            return linhas.get(rowIndex);

        }

        /**
         * The value passed in is not stored; the row keeps its Item and only a repaint of the cell
         * is requested. JTable calls this when an edit of the button column ends.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

            fireTableCellUpdated(rowIndex, columnIndex);

        }

        /**
         * Column 1 must be editable, or JTable would never start the button editor and the options
         * button would not react to clicks.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 1;
        }

        /**
         * Takes a model index; an index outside 0 to size minus 1 makes ArrayList throw
         * IndexOutOfBoundsException.
         */
        public Item getItemCupom(int indiceLinha) {
            return linhas.get(indiceLinha);

        }

        /**
         * Linear search that returns the first item with the given number, or null when none
         * matches; with duplicates, the one nearest the top of the list wins.
         */
        public Item getItemCupomByNumItem(int numItem) {

            for (Item item : linhas) {

                if (item.getNumItem() == numItem) {

                    return item;

                }

            }
            return null;

        }

        /**
         * New items go to index 0 and the insertion event covers only row 0, so existing rows move
         * down: rows numbered 3, 2, 1 become 4, 3, 2, 1 after adding item 4.
         */
        public void addItemCupom(Item itemCupom) {

            linhas.add(0, itemCupom);
            fireTableRowsInserted(0, 0);

        }

        /**
         * Later rows move up by one; the index is a model index and must be valid for the list.
         */
        public void removeItemCupom(int indiceLinha) {

            linhas.remove(indiceLinha);
            fireTableRowsDeleted(indiceLinha, indiceLinha);

        }

        /**
         * Appends at the end, unlike addItemCupom. With 3 rows and 2 new items the event covers
         * rows 3 to 4; with an empty list it spans 3 to 2, so no rows are announced.
         */
        public void addListaDeItens(List<Item> itens) {

            int tamanhoAntigo = getRowCount();
            linhas.addAll(itens);
            fireTableRowsInserted(tamanhoAntigo, getRowCount() - 1);

        }

        /**
         * Removes every row and fires a full data change, so the table rebuilds its whole view.
         */
        public void limpar() {

            linhas.clear();
            fireTableDataChanged();

        }

        public boolean isEmpty() {

            return linhas.isEmpty();

        }

        /**
         * Returns the live list, not a copy.
         */
        public List<Item> getLinhas() {
            return linhas;
        }

        /**
         * The caller's list becomes the model's storage without copying, and a full data change
         * redraws every row.
         */
        public void setLinhas(List<Item> linhas) {
            this.linhas = linhas;
            fireTableDataChanged();
        }

    }

    /**
     * Draws one item as a panel of absolutely placed labels: number, product, seller, quantity,
     * discount or surcharge, and total. The six labels are fields shared by every call; each call
     * sets their texts and bounds again and adds them to a freshly created panel, and Swing
     * removes them from the previous panel when they are added. The renderer also strikes through
     * cancelled items in red, colours selected rows and sets each row to 48 pixels. It is
     * registered both as default renderer and default editor for Item.
     */
    public class PanelCellRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

        /**
         * Replaced on every call; it only holds the panel built by the latest call.
         */
        JPanel panel;
        JLabel lblNumItem = new JLabel();
        JLabel lblProduto = new JLabel();
        JLabel lblTotal = new JLabel();
        JLabel lblPrecoQuantidade = new JLabel();
        JLabel lblVendedor = new JLabel();
        JLabel lblDesconto = new JLabel();

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

            // The cast relies on the model returning an Item for every cell.
            Item item = (Item) value;

            lblNumItem.setText(Integer.toString(item.getNumItem()));
            lblNumItem.setLocation(0, 0);
            lblNumItem.setSize(40, 48);
            lblNumItem.setFont(new Font("Tahoma", Font.BOLD, 18));
            lblNumItem.setVerticalAlignment(JLabel.CENTER);
            lblNumItem.setHorizontalAlignment(JLabel.CENTER);

            lblProduto.setText(item.getProduto());
            lblProduto.setLocation(40, 0);
            lblProduto.setSize(400, 20);
            lblProduto.setFont(new Font("Tahoma", Font.BOLD, 14));

            // The seller line appears only when the seller is neither null nor empty; otherwise
            // the label is cleared, which keeps a previous row's seller from showing through the
            // shared label.
            lblVendedor.setText(item.getVendedor() != null && !item.getVendedor().equalsIgnoreCase("") ? "<html><span style=\"font-family:Arial;font-size:8px;\"><em>(Vend.: " + item.getVendedor() + ")</em></span></html>" : "");
            lblVendedor.setLocation(40, 20);
            lblVendedor.setSize(100, 20);

            lblPrecoQuantidade.setText(item.getQuantidade().toString());
            lblPrecoQuantidade.setLocation(170, 20);
            lblPrecoQuantidade.setSize(200, 20);
            lblPrecoQuantidade.setFont(new Font("Tahoma", Font.BOLD, 14));

            // For BigDecimal, compareTo returns exactly -1, 0 or 1, so == 1 means strictly
            // positive. When both discount and surcharge are positive, two lines are shown at 6
            // pixels; when only one is, a single line at 8 pixels; when neither is, the label is
            // cleared. A discount of 2.50 with no surcharge gives one green line.
            if (item.getValorDescontoTotal().compareTo(BigDecimal.ZERO) == 1 && item.getValorAcrescimoTotal().compareTo(BigDecimal.ZERO) == 1) {

                lblDesconto.setText("<html><span style=\"font-family:Arial;font-size:6px;color:green\"><em>Desc. R$ " + Global.formataValor.format(item.getValorDescontoTotal()) + "</em></span><br><span style=\"font-family:Arial;font-size:6px;color:red\"><em>Acrésc. R$ " + Global.formataValor.format(item.getValorAcrescimoTotal()) + "</em></span></html>");

            } else if (item.getValorDescontoTotal().compareTo(BigDecimal.ZERO) == 1) {

                lblDesconto.setText("<html><span style=\"font-family:Arial;font-size:8px;color:green\"><em>Desc. R$ " + Global.formataValor.format(item.getValorDescontoTotal()) + "</em></span></html>");

            } else if (item.getValorAcrescimoTotal().compareTo(BigDecimal.ZERO) == 1) {

                lblDesconto.setText("<html><span style=\"font-family:Arial;font-size:8px;color:red\"><em>Acrésc. R$ " + Global.formataValor.format(item.getValorAcrescimoTotal()) + "</em></span></html>");

            } else {
                lblDesconto.setText("");
            }
            lblDesconto.setLocation(320, 20);
            lblDesconto.setSize(100, 22);

            // The total is right-aligned in a label that spans from x 290 to 440, so it ends at
            // the right edge of the row.
            lblTotal.setText(Global.formataValor.format(item.getValorTotal()));
            lblTotal.setLocation(290, 20);
            lblTotal.setSize(150, 20);
            lblTotal.setFont(new Font("Tahoma", Font.BOLD, 14));
            lblTotal.setHorizontalAlignment(JLabel.RIGHT);

            // A new panel is created on every call so the labels can be attached to it with a
            // fresh white background and a thin bottom border.
            panel = new JPanel(null);
            panel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(250, 250, 250)));
            panel.setBackground(Color.WHITE);
            panel.add(lblNumItem);
            panel.add(lblProduto);
            panel.add(lblPrecoQuantidade);
            panel.add(lblTotal);
            panel.add(lblVendedor);
            panel.add(lblDesconto);

            return panel;

        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            Item item = (Item) value;

            lblNumItem.setText(Integer.toString(item.getNumItem()));
            lblNumItem.setLocation(0, 0);
            lblNumItem.setSize(40, 48);
            lblNumItem.setFont(new Font("Tahoma", Font.BOLD, 18));
            lblNumItem.setVerticalAlignment(JLabel.CENTER);
            lblNumItem.setHorizontalAlignment(JLabel.CENTER);

            lblProduto.setText(item.getProduto());
            lblProduto.setLocation(40, 0);
            lblProduto.setSize(400, 20);
            lblProduto.setFont(new Font("Tahoma", Font.BOLD, 14));

            lblVendedor.setText(item.getVendedor() != null && !item.getVendedor().equalsIgnoreCase("") ? "<html><span style=\"font-family:Arial;font-size:8px;\"><em>(Vend.: " + item.getVendedor() + ")</em></span></html>" : "");
            lblVendedor.setLocation(40, 20);
            lblVendedor.setSize(190, 20);

            // The renderer shows the item's formatted quantity text.
            lblPrecoQuantidade.setText(item.getQuantidadeFormatada());
            lblPrecoQuantidade.setLocation(170, 20);
            lblPrecoQuantidade.setSize(200, 20);
            lblPrecoQuantidade.setFont(new Font("Tahoma", Font.BOLD, 14));

            // Same rules as in the editor: strictly positive values only, two small lines when
            // both amounts are present.
            if (item.getValorDescontoTotal().compareTo(BigDecimal.ZERO) == 1 && item.getValorAcrescimoTotal().compareTo(BigDecimal.ZERO) == 1) {

                lblDesconto.setText("<html><span style=\"font-family:Arial;font-size:6px;color:green\"><em>Desc. R$ " + Global.formataValor.format(item.getValorDescontoTotal()) + "</em></span><br><span style=\"font-family:Arial;font-size:6px;color:red\"><em>Acrésc. R$ " + Global.formataValor.format(item.getValorAcrescimoTotal()) + "</em></span></html>");

            } else if (item.getValorDescontoTotal().compareTo(BigDecimal.ZERO) == 1) {

                lblDesconto.setText("<html><span style=\"font-family:Arial;font-size:8px;color:green\"><em>Desc. R$ " + Global.formataValor.format(item.getValorDescontoTotal()) + "</em></span></html>");

            } else if (item.getValorAcrescimoTotal().compareTo(BigDecimal.ZERO) == 1) {

                lblDesconto.setText("<html><span style=\"font-family:Arial;font-size:8px;color:red\"><em>Acrésc. R$ " + Global.formataValor.format(item.getValorAcrescimoTotal()) + "</em></span></html>");

            } else {
                lblDesconto.setText("");
            }
            lblDesconto.setLocation(320, 20);
            lblDesconto.setSize(100, 22);

            lblTotal.setText(Global.formataValor.format(item.getValorTotal()));
            lblTotal.setLocation(290, 20);
            lblTotal.setSize(150, 20);
            lblTotal.setFont(new Font("Tahoma", Font.BOLD, 14));
            lblTotal.setHorizontalAlignment(JLabel.RIGHT);

            panel = new JPanel(null);
            panel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(250, 250, 250)));
            panel.setBackground(Color.WHITE);
            panel.add(lblNumItem);
            panel.add(lblProduto);
            panel.add(lblPrecoQuantidade);
            panel.add(lblTotal);
            panel.add(lblVendedor);
            panel.add(lblDesconto);

            // Styling only happens while the model has rows; the base texts were set above, so the
            // red strike-through HTML wraps the plain texts for this row and no earlier wrapping
            // carries over.
            if (!dtm.getLinhas().isEmpty()) {

                // A cancelled item gets a white background whether or not it is selected; its
                // colour comes from the HTML font tag, not from the label's foreground.
                if (item.getIsCancelado() == 1) {
                    panel.setBackground(Color.WHITE);
                    lblProduto.setText("<html><font color=FF0000><strike>" + lblProduto.getText() + "</strike></font></html>");
                    lblTotal.setText("<html><font color=FF0000><strike>" + lblTotal.getText() + "</strike></font></html>");
                    lblPrecoQuantidade.setText("<html><font color=FF0000><strike>" + lblPrecoQuantidade.getText() + "</strike></font></html>");
                    lblNumItem.setText("<html><font color=FF0000><strike>" + lblNumItem.getText() + "</strike></font></html>");

                } else {
                    // Because the labels are shared, both branches set all four foregrounds; if
                    // only one branch set them, the colours of the previous row would carry over.
                    // Selected rows use the table's selection background, which initComponents
                    // sets to Global.corButton1.
                    if (isSelected) {
                        panel.setBackground(table.getSelectionBackground());
                        lblProduto.setForeground(Color.WHITE);
                        lblTotal.setForeground(Color.WHITE);
                        lblNumItem.setForeground(Color.WHITE);
                        lblPrecoQuantidade.setForeground(Color.WHITE);

                    } else {
                        panel.setBackground(Color.WHITE);
                        lblProduto.setForeground(new Color(85, 85, 85));
                        lblTotal.setForeground(new Color(85, 85, 85));
                        lblPrecoQuantidade.setForeground(new Color(85, 85, 85));
                        lblNumItem.setForeground(new Color(85, 85, 85));

                    }
                }

            }

            // Each rendered row is set to 48 pixels, matching the height of the item number label,
            // so the two lines of an item fit.
            table.setRowHeight(row, 48);

            return panel;

        }

        /**
         * This editor returns null as its value.
         */
        @Override
        public Object getCellEditorValue() {

            return null;
        }

    }

    /**
     * Renderer and editor for one column: every row shows the same options button, and a click on
     * the editing button opens the details of that row's item unless the item is cancelled. The
     * constructor installs the object on the given column of the table's column model, overriding
     * the table's default renderer and editor for that column. The mouse methods keep a flag for a
     * press made while this object is the active editor.
     */
    class ButtonColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, MouseListener {

        /**
         * The table given to the constructor; the edit button's listener reads its editing row.
         */
        JTable table;
        JButton renderButton;
        JButton editButton;
        /**
         * The Item of the row last being edited, returned as the editor value.
         */
        Item value;
        /**
         * True from a mouse press made while this object is the table's active editor until the
         * following release.
         */
        boolean isButtonColumnEditor;

        public ButtonColumn(JTable table, int column) {
            this.table = table;
            // One button draws the cell of every row; its colours are set again on each render
            // call.
            renderButton = new JButton(imgBtnOpcoes);

            renderButton
                    .setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(250, 250, 250)));

            editButton = new JButton(imgBtnOpcoes);
            editButton.setFocusPainted(false);
            editButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The row is read before fireEditingStopped because stopping the edit removes
                    // the editor, after which getEditingRow returns -1. convertRowIndexToModel
                    // turns the view row into a model row, and the value is final so the Runnable
                    // below can capture it.
                    final int row = table.convertRowIndexToModel(table.getEditingRow());
                    // Stopping the edit makes JTable read getCellEditorValue and pass it to the
                    // model's setValueAt before removing the editor.
                    fireEditingStopped();

                    // Cancelled items, with getIsCancelado() not equal to 0, open no details.
                    if (dtm.getItemCupom(row).getIsCancelado() == 0) {

                        try {
                            // invokeLater runs the details call after the current event, including
                            // the removal of the editor, has finished. The try only covers
                            // scheduling; an exception thrown later inside run is not caught here.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    // The item is looked up again by row index when the Runnable
                                    // runs, so it reads whatever item is at that index at that
                                    // moment.
                                    Principal.abreDetalhesItem(dtm.getItemCupom(row));

                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }

                    }

                }
            });

            editButton
                    .setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(250, 250, 250)));

            // For column 1 of dgItens this replaces the PanelCellRenderer default for that column,
            // both for drawing and for editing.
            TableColumnModel columnModel = table.getColumnModel();
            columnModel.getColumn(column).setCellRenderer(this);
            columnModel.getColumn(column).setCellEditor(this);

        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // Focus is checked before selection, so a focused cell stays white even if its row is
            // selected; only a selected cell without focus takes the selection colours.
            if (hasFocus) {
                renderButton.setForeground(table.getForeground());
                renderButton.setBackground(Color.WHITE);
            } else if (isSelected) {
                renderButton.setForeground(table.getSelectionForeground());
                renderButton.setBackground(table.getSelectionBackground());
            } else {
                renderButton.setForeground(table.getForeground());
                renderButton.setBackground(Color.WHITE);
            }

            return renderButton;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // A null value keeps the item from the previous edit.
            if (value != null) {
                this.value = (Item) value;
            }

            return editButton;
        }

        /**
         * JTable passes this value to setValueAt when editing stops.
         */
        @Override
        public Object getCellEditorValue() {
            return value;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
        }

        /**
         * Records that the press began while this object was editing, so the matching release
         * knows to end the edit.
         */
        @Override
        public void mousePressed(MouseEvent e) {
            if (table.isEditing() && table.getCellEditor() == this) {
                isButtonColumnEditor = true;
            }
        }

        /**
         * On release the edit is stopped only if the press was recorded above, and the flag is
         * cleared in every case so it never carries over to the next press.
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            if (isButtonColumnEditor && table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }

            isButtonColumnEditor = false;
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }
    }

}
