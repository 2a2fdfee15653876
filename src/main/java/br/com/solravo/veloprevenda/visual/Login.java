/*
 * Asks for a user name and password in an undecorated modal dialog and, when UsuarioDAO.login
 * accepts them for Global.idEmpresa, closes the dialog so the caller can continue. The constructor
 * pre-fills the user from the LOGIN/USUARIO key of VELO.INI. When that key holds a name it ticks
 * the save box and moves focus to the password. Pressing Enter in either field or clicking ENTRAR
 * runs login(), which shows an error label for each empty field and only then queries the
 * database. On success, with the box ticked, login() writes the user back to the same key. Esc in
 * either field, on the button or on the panel ends the whole application, and F3 opens the product
 * search dialog.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.dao.UsuarioDAO;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.util.IniFiles;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class Login extends javax.swing.JDialog
{
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension screenSize = toolkit.getScreenSize();

    UsuarioDAO usuarioDAO = null;

    /**
     * Holds the default user name between runs; read in the constructor and written only by a
     * successful login with the save box ticked.
     */
    IniFiles ini = new IniFiles("VELO.INI");
    
    private JButton btnEntrar;
    private JLabel btnPesquisaProdutos;
    private JCheckBox chkUsuarioPadrao;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JLabel lblErroSenha;
    private JLabel lblErroUsuario;
    private JLabel lblLogoVelo;
    private JPasswordField txtSenha;
    private JTextField txtUsuario;

    public Login(JFrame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        lblErroSenha.setVisible(false);
        lblErroUsuario.setVisible(false);

        String usuarioPadrao = "";

        // Any failure while reading the INI falls back to an empty name, so the form opens blank
        // instead of failing.
        try
        {
            usuarioPadrao = ini.getString("LOGIN", "USUARIO");
        }
        catch (Exception ex)
        {
            usuarioPadrao = "";
        }

        // Centred on Global.screenSize using the size that pack gave in initComponents.
        setLocation((Global.screenSize.width - this.getWidth()) / 2, (Global.screenSize.height - this.getHeight()) / 2);

        txtUsuario.requestFocus();

        // A stored name fills the user field and ticks the save box, and focus moves to the
        // password field, since the user is already known.
        if (!usuarioPadrao.equalsIgnoreCase(""))
        {
            txtUsuario.setText(usuarioPadrao);
            chkUsuarioPadrao.setSelected(true);

            txtSenha.requestFocus();
        }
    }

    private void initComponents()
    {

        jPanel1 = new JPanel();
        txtUsuario = new JTextField();
        txtSenha = new JPasswordField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        // The logo is scaled to 320x150, the same size as the bounds it gets further down.
        lblLogoVelo = new JLabel(new ImageIcon(new ImageIcon(getClass().getResource("/imgs/velo_logo.png")).getImage().getScaledInstance(320, 150, java.awt.Image.SCALE_SMOOTH)));
        btnEntrar = new JButton();
        lblErroSenha = new JLabel();
        lblErroUsuario = new JLabel();
        btnPesquisaProdutos = new JLabel();
        chkUsuarioPadrao = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new java.awt.Color(255, 255, 255));
        setMinimumSize(new java.awt.Dimension(446, 592));
        // With no title bar the window cannot be closed by the usual frame control, so Esc, which
        // exits the program, is the way out.
        setUndecorated(true);
        setResizable(false);

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setBorder(new LineBorder(new java.awt.Color(204, 204, 204), 1, true));
        // The content-pane GroupLayout below fixes the panel's height at 592, so this preferred
        // height of 670 does not decide it.
        jPanel1.setPreferredSize(new java.awt.Dimension(449, 670));
        jPanel1.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                jPanel1KeyPressed(evt);
            }
        });
        jPanel1.setLayout(null);

        txtUsuario.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        txtUsuario.setForeground(new java.awt.Color(85, 85, 85));
        txtUsuario.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // The 20-pixel right margin keeps right-aligned text clear of the border.
        txtUsuario.setMargin(new java.awt.Insets(2, 2, 2, 20));
        txtUsuario.addInputMethodListener(new java.awt.event.InputMethodListener()
        {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt)
            {
            }

            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt)
            {
                txtUsuarioInputMethodTextChanged(evt);
            }
        });
        // JTextField fires an action on Enter, so Enter in the user field tries to log in right
        // away.
        txtUsuario.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                txtUsuarioActionPerformed(evt);
            }
        });
        txtUsuario.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtUsuarioKeyPressed(evt);
            }
        });
        jPanel1.add(txtUsuario);
        txtUsuario.setBounds(60, 240, 317, 64);

        txtSenha.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        txtSenha.setForeground(new java.awt.Color(85, 85, 85));
        txtSenha.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtSenha.setMargin(new java.awt.Insets(2, 2, 2, 20));
        txtSenha.addInputMethodListener(new java.awt.event.InputMethodListener()
        {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt)
            {
            }

            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt)
            {
                txtSenhaInputMethodTextChanged(evt);
            }
        });
        txtSenha.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                txtSenhaActionPerformed(evt);
            }
        });
        txtSenha.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtSenhaKeyPressed(evt);
            }
        });
        jPanel1.add(txtSenha);
        txtSenha.setBounds(60, 350, 317, 64);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(105, 105, 105));
        jLabel1.setText("USUÁRIO OU E-MAIL");
        jPanel1.add(jLabel1);
        jLabel1.setBounds(60, 210, 270, 22);

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel2.setForeground(new java.awt.Color(105, 105, 105));
        jLabel2.setText("SENHA");
        jPanel1.add(jLabel2);
        jLabel2.setBounds(60, 320, 62, 22);

        jPanel1.add(lblLogoVelo);
        lblLogoVelo.setBounds(60, 30, 320, 150);

        btnEntrar.setBackground(new java.awt.Color(255, 69, 0));
        btnEntrar.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        btnEntrar.setForeground(new java.awt.Color(255, 255, 255));
        btnEntrar.setText("ENTRAR");
        btnEntrar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnEntrarActionPerformed(evt);
            }
        });
        btnEntrar.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                btnEntrarKeyPressed(evt);
            }
        });
        jPanel1.add(btnEntrar);
        btnEntrar.setBounds(60, 460, 320, 50);

        lblErroSenha.setForeground(new java.awt.Color(255, 0, 0));
        lblErroSenha.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblErroSenha.setText("Preencha a senha");
        lblErroSenha.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        lblErroSenha.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        jPanel1.add(lblErroSenha);
        // Error labels sit just under their fields and are shown or hidden by the key handlers and
        // by login().
        lblErroSenha.setBounds(234, 420, 140, 14);

        lblErroUsuario.setForeground(new java.awt.Color(255, 0, 0));
        lblErroUsuario.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblErroUsuario.setText("Preencha o usuário ou e-mail");
        lblErroUsuario.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblErroUsuario.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        lblErroUsuario.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        jPanel1.add(lblErroUsuario);
        lblErroUsuario.setBounds(194, 310, 180, 14);

        btnPesquisaProdutos.setFont(new java.awt.Font("Tahoma", 3, 10)); // NOI18N
        btnPesquisaProdutos.setForeground(new java.awt.Color(112, 112, 112));
        btnPesquisaProdutos.setText("[F3] Consultar produtos");
        btnPesquisaProdutos.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        btnPesquisaProdutos.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                btnPesquisaProdutosMouseClicked(evt);
            }
        });
        jPanel1.add(btnPesquisaProdutos);
        btnPesquisaProdutos.setBounds(60, 560, 180, 15);

        chkUsuarioPadrao.setBackground(new java.awt.Color(255, 255, 255));
        chkUsuarioPadrao.setFont(new java.awt.Font("Tahoma", 3, 10)); // NOI18N
        chkUsuarioPadrao.setForeground(new java.awt.Color(102, 102, 102));
        chkUsuarioPadrao.setText("Salvar o e-mail como padrão");
        chkUsuarioPadrao.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        chkUsuarioPadrao.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        chkUsuarioPadrao.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                chkUsuarioPadraoActionPerformed(evt);
            }
        });
        jPanel1.add(chkUsuarioPadrao);
        chkUsuarioPadrao.setBounds(170, 520, 210, 21);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(
                jPanel1, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE
            )
        );
        // PREFERRED_SIZE used as both minimum and maximum locks the panel at 592 pixels high, and
        // the trailing gap takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 592, GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, Short.MAX_VALUE))
        );

        pack();
    }

    private void btnEntrarActionPerformed(java.awt.event.ActionEvent evt)
    {
        login();
    }

    private void jPanel1KeyPressed(java.awt.event.KeyEvent evt)
    {
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE)
        {
            // Ends the JVM, not just this dialog, so Esc here quits the application.
            System.exit(0);
        }
    }

    private void txtUsuarioKeyPressed(java.awt.event.KeyEvent evt)
    {
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE)
        {
            System.exit(0);
        }

        // F3 opens the product search even before anyone has logged in.
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_F3)
        {
            btnPesquisaProdutosMouseClicked(null);
        }
        else
        {
            // keyPressed runs before the typed character reaches the field, so the labels reflect
            // the text before this key: typing the first letter into an empty field still shows
            // the error until the next key.
            if (txtUsuario.getText().equals(""))
            {
                lblErroUsuario.setVisible(true);
            }
            else
            {
                lblErroUsuario.setVisible(false);
            }

            if (txtSenha.getText().equals(""))
            {
                lblErroSenha.setVisible(true);
            }
            else
            {
                lblErroSenha.setVisible(false);
            }
        }
    }

    /**
     * Same checks as txtUsuarioKeyPressed, so both fields behave alike.
     */
    private void txtSenhaKeyPressed(java.awt.event.KeyEvent evt)
    {
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE)
        {
            System.exit(0);
        }
        // Esc never reaches this check, because System.exit above ends the program first.
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_F3)
        {
            btnPesquisaProdutosMouseClicked(null);
        }
        else
        {
            if (txtUsuario.getText().equals(""))
            {
                lblErroUsuario.setVisible(true);
            }
            else
            {
                lblErroUsuario.setVisible(false);
            }

            if (txtSenha.getText().equals(""))
            {
                lblErroSenha.setVisible(true);
            }
            else
            {
                lblErroSenha.setVisible(false);
            }
        }
    }

    private void btnEntrarKeyPressed(java.awt.event.KeyEvent evt)
    {
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE)
        {
            // Esc while the button has focus also quits the whole application.
            System.exit(0);
        }
    }

    private void txtUsuarioActionPerformed(java.awt.event.ActionEvent evt)
    {
        login();
    }

    /**
     * Enter in the password field submits, which is the usual path after the constructor moves
     * focus here.
     */
    private void txtSenhaActionPerformed(java.awt.event.ActionEvent evt)
    {
        login();
    }

    private void txtUsuarioInputMethodTextChanged(java.awt.event.InputMethodEvent evt)
    {
    }

    private void txtSenhaInputMethodTextChanged(java.awt.event.InputMethodEvent evt)
    {
    }

    private void btnPesquisaProdutosMouseClicked(java.awt.event.MouseEvent evt)
    {
        // Modal and owned by this dialog, so setVisible below blocks until the search window
        // closes.
        PesquisaProduto pesquisaProduto = new PesquisaProduto(this, true);
        pesquisaProduto.abrePesquisa("");
        pesquisaProduto.setVisible(true);
        pesquisaProduto = null;
    }

    /**
     * Ticking or clearing the box stores nothing by itself; only a successful login writes the
     * name, and clearing the box never removes a name already saved.
     */
    private void chkUsuarioPadraoActionPerformed(java.awt.event.ActionEvent evt)
    {
    }

    private void login()
    {
        // Both emptiness checks run before the early return, so an empty user and an empty
        // password show both errors at once.
        if (txtUsuario.getText().equals(""))
        {
            lblErroUsuario.setVisible(true);
        }

        if (txtSenha.getText().equals(""))
        {
            lblErroSenha.setVisible(true);
        }

        if (txtUsuario.getText().equals("") || txtSenha.getText().equals(""))
        {
            return;
        }

        // Reached only when both fields are filled, so any error labels left over from earlier
        // attempts are hidden.
        lblErroSenha.setVisible(false);
        lblErroUsuario.setVisible(false);

        try
        {
            // A new DAO for each attempt, dropped again in the finally block.
            usuarioDAO = new UsuarioDAO();

            // False means rejected credentials and gives the warning below; any exception goes to
            // the catch instead.
            if (usuarioDAO.login(txtUsuario.getText(), txtSenha.getText(), Global.idEmpresa))
            {
                if (chkUsuarioPadrao.isSelected())
                {
                    ini.setString("LOGIN", "USUARIO", txtUsuario.getText());
                }

                // Disposing ends the modal show, so the code that opened this dialog continues
                // only after a successful login.
                dispose();
            }
            else
            {
                JOptionPane.showMessageDialog(this, "Usuário ou senha inválidos", "Atenção", JOptionPane.ERROR_MESSAGE);
            }
        }
        catch (Exception ex)
        {
            // Database or INI errors are printed and shown with their message, and the dialog
            // stays open for another try.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Erro ao efetuar o login: " + ex.getMessage(), "Atenção", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            usuarioDAO = null;
        }
    }
}
