/*
 * Lets an operator edit the database host, the checkout scale's model, serial port and speed, and
 * the receipt printer's name, model, paper width, left margin, cash drawer, preview and copy
 * count. The caller builds the dialog and then calls abreConfiguracao. That method fills the
 * serial-port list, and then carregarInfos copies the current values from the static fields of
 * Global and DataSource into the widgets. salvar writes the edited values to VELO.INI through
 * IniFiles and assigns the same static fields, so the running program sees them at once. The test
 * button opens a short-lived database connection to probe the typed host, and leaving through sair
 * or the window closing hides the dialog without saving.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.conf.DataSource;
import br.com.solravo.veloprevenda.estilo.FormataValor;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.log.VeloLog;
import br.com.solravo.veloprevenda.print.TamanhoImpressao;
import br.com.solravo.veloprevenda.util.IniFiles;

import gnu.io.CommPortIdentifier;

import java.awt.Color;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatter;

/**
 * Besides its widgets, the dialog holds three fields; the static fields of Global and DataSource
 * are both where the initial values come from and where a save puts them.
 */
public class ConfiguracaoGeral extends javax.swing.JDialog {

    /**
     * This class only assigns this field, to an empty string whenever the dialog is left through
     * sair.
     */
    public String servidor;
    /**
     * Printer names backing cmbImpressoras: the fixed entry SEM IMPRESSORA first, then each print
     * service name. carregarInfos appends to it and then searches it for the saved printer.
     */
    List impressoras = new ArrayList();
    /**
     * Serial port names found by abreConfiguracao; they back cmbPorta, and carregarInfos searches
     * them to reselect the saved scale port, so this list must be filled before carregarInfos
     * runs.
     */
    List<String> ports = new ArrayList<String>();

    /**
     * Builds and packs the widgets, then centres the dialog; no setting is loaded until
     * abreConfiguracao is called.
     */
    public ConfiguracaoGeral(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Centring uses the packed size; for example a 1920x1080 screen and an 890x550 dialog put
        // the top-left corner at (515, 265).
        this.setLocation((Global.screenSize.width - this.getWidth()) / 2, (Global.screenSize.height - this.getHeight()) / 2);
        getContentPane().setBackground(Color.WHITE);
    }

    /**
     * Call this once per instance before showing the dialog: it appends to ports and impressoras
     * without clearing them, so a second call would list every entry twice.
     */
    public void abreConfiguracao() {
        ((DefaultFormatter) ((JSpinner.DefaultEditor) txtImpressoraMargemEsquerda.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
        try {
            Enumeration portList = CommPortIdentifier.getPortIdentifiers();
            while (portList.hasMoreElements()) {
                CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();
                // Only serial ports are kept; other port types reported by the gnu.io library are
                // skipped.
                if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                    ports.add(portId.getName());
                }
            }

            VeloLog.logInfo("found the following ports:");
            cmbPorta.setModel(new javax.swing.DefaultComboBoxModel(ports.toArray()));
        } catch (UnsatisfiedLinkError uex) {
            JOptionPane.showMessageDialog(this, "Não foi possível carregar as portas disponíveis", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Não foi possível carregar as portas disponíveis", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
        }
        // Runs whether or not port discovery worked, because carregarInfos needs ports, which may
        // be empty, to reselect the saved port.
        carregarInfos();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        rbgAmbienteSAT = new javax.swing.ButtonGroup();
        rbgTamanhoImpressao = new javax.swing.ButtonGroup();
        btnSair = new javax.swing.JButton();
        btnSalvar = new javax.swing.JButton();
        tpPrincipal = new javax.swing.JTabbedPane();
        pnPrevenda = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        btnTestarConexao = new javax.swing.JButton();
        txtServidor = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        cmbModeloBalanca = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        txtVelocidaceBalanca = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        cmbPorta = new javax.swing.JComboBox<>();
        jPanel3 = new javax.swing.JPanel();
        cmbImpressoras = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        chkPreview = new javax.swing.JCheckBox();
        jLabel13 = new javax.swing.JLabel();
        cmbImpressorasModelo = new javax.swing.JComboBox<>();
        chkGaveta = new javax.swing.JCheckBox();
        rb80mm = new javax.swing.JRadioButton();
        rb58mm = new javax.swing.JRadioButton();
        jLabel16 = new javax.swing.JLabel();
        txtImpressoraMargemEsquerda = new javax.swing.JSpinner();
        jLabel17 = new javax.swing.JLabel();
        txtNumVias = new javax.swing.JTextField();
        jLabel25 = new javax.swing.JLabel();

        // Closing the window disposes the dialog, which fires windowClosed and so also goes
        // through sair.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(890, 550));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        // Absolute positioning: every child is placed with setBounds, so moving a control means
        // editing its coordinates.
        getContentPane().setLayout(null);

        btnSair.setBackground(new java.awt.Color(255, 255, 255));
        btnSair.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnSair.setText("SAIR");
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSairActionPerformed(evt);
            }
        });
        getContentPane().add(btnSair);
        btnSair.setBounds(260, 430, 120, 40);

        btnSalvar.setBackground(Global.corButton1);
        btnSalvar.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnSalvar.setForeground(new java.awt.Color(255, 255, 255));
        btnSalvar.setText("SALVAR");
        btnSalvar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnSalvar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnSalvar.setPreferredSize(new java.awt.Dimension(90, 25));
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });
        getContentPane().add(btnSalvar);
        btnSalvar.setBounds(490, 430, 120, 40);

        tpPrincipal.setBackground(new java.awt.Color(255, 255, 255));
        tpPrincipal.setForeground(new java.awt.Color(112, 112, 112));
        tpPrincipal.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
        tpPrincipal.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        tpPrincipal.setPreferredSize(new java.awt.Dimension(900, 500));

        pnPrevenda.setBackground(new java.awt.Color(255, 255, 255));
        pnPrevenda.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        pnPrevenda.setLayout(null);

        jLabel7.setFont(new java.awt.Font("Tahoma", 2, 10)); // NOI18N
        jLabel7.setText("Ex. localhost, 127.0.0.1, 10.0.0.1");
        pnPrevenda.add(jLabel7);
        jLabel7.setBounds(20, 70, 320, 20);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(112, 112, 112));
        jLabel1.setText("SERVIDOR");
        pnPrevenda.add(jLabel1);
        jLabel1.setBounds(20, 20, 310, 20);

        btnTestarConexao.setBackground(new java.awt.Color(85, 85, 85));
        btnTestarConexao.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnTestarConexao.setForeground(new java.awt.Color(255, 255, 255));
        btnTestarConexao.setText("Testar conexão");
        btnTestarConexao.setMaximumSize(new java.awt.Dimension(90, 25));
        btnTestarConexao.setMinimumSize(new java.awt.Dimension(90, 25));
        btnTestarConexao.setPreferredSize(new java.awt.Dimension(90, 25));
        btnTestarConexao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnTestarConexaoActionPerformed(evt);
            }
        });
        pnPrevenda.add(btnTestarConexao);
        btnTestarConexao.setBounds(20, 110, 317, 40);

        txtServidor.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        txtServidor.setForeground(new java.awt.Color(85, 85, 85));
        txtServidor.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtServidor.setMargin(new java.awt.Insets(2, 2, 2, 20));
        txtServidor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtServidorActionPerformed(evt);
            }
        });
        txtServidor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtServidorKeyPressed(evt);
            }
        });
        pnPrevenda.add(txtServidor);
        txtServidor.setBounds(20, 40, 317, 30);

        tpPrincipal.addTab("Servidor", pnPrevenda);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jPanel2.setLayout(null);

        cmbModeloBalanca.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        // The selected index of this list, not its text, is saved as the scale model and restored
        // from Global.tipoBalanca, so inserting or reordering entries changes what saved values
        // mean.
        cmbModeloBalanca.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Nenhum", "Filizola BP, Toledo(prt3)", "Filizola MF e Pluris", "Toledo(prt1)", "Toledo(prt2)", "UPX Wind", "Urano POP"}));
        jPanel2.add(cmbModeloBalanca);
        cmbModeloBalanca.setBounds(20, 50, 300, 30);

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel2.setForeground(new java.awt.Color(112, 112, 112));
        jLabel2.setText("Velocidade");
        jPanel2.add(jLabel2);
        jLabel2.setBounds(110, 90, 70, 20);

        // The speed field's document is a FormataValor, which decides what can be typed; salvar
        // still parses the text with Integer.parseInt, and empty text fails that parse.
        txtVelocidaceBalanca.setDocument(new FormataValor(4, 0));
        txtVelocidaceBalanca.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jPanel2.add(txtVelocidaceBalanca);
        txtVelocidaceBalanca.setBounds(110, 110, 70, 30);

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(112, 112, 112));
        jLabel4.setText("Modelo");
        jPanel2.add(jLabel4);
        jLabel4.setBounds(20, 30, 310, 20);

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel5.setForeground(new java.awt.Color(112, 112, 112));
        jLabel5.setText("Porta");
        jPanel2.add(jLabel5);
        jLabel5.setBounds(20, 90, 70, 20);

        cmbPorta.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jPanel2.add(cmbPorta);
        cmbPorta.setBounds(20, 110, 80, 30);

        tpPrincipal.addTab("Balança checkout", jPanel2);

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setLayout(null);

        cmbImpressoras.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jPanel3.add(cmbImpressoras);
        cmbImpressoras.setBounds(20, 50, 290, 30);

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel3.setForeground(new java.awt.Color(112, 112, 112));
        jLabel3.setText("Modelo");
        jPanel3.add(jLabel3);
        jLabel3.setBounds(330, 30, 130, 20);

        chkPreview.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        chkPreview.setForeground(new java.awt.Color(112, 112, 112));
        chkPreview.setText("Preview");
        chkPreview.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkPreviewActionPerformed(evt);
            }
        });
        jPanel3.add(chkPreview);
        chkPreview.setBounds(20, 90, 190, 23);

        jLabel13.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel13.setForeground(new java.awt.Color(112, 112, 112));
        jLabel13.setText("Margem esquerda");
        jPanel3.add(jLabel13);
        jLabel13.setBounds(560, 90, 190, 20);

        cmbImpressorasModelo.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // Like the scale list, this one is saved and restored by index, so its order is part of
        // the stored format.
        cmbImpressorasModelo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Genérica", "Elgin I7", "Elgin I9", "Epson TM T20", "Epson TM T20X", "Bematech MP 4200", "Bematech MP 2500", "Daruma 700", "Control Id", " " }));
        jPanel3.add(cmbImpressorasModelo);
        cmbImpressorasModelo.setBounds(330, 50, 290, 30);

        chkGaveta.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        chkGaveta.setForeground(new java.awt.Color(112, 112, 112));
        chkGaveta.setText("Habilitar gaveta");
        chkGaveta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkGavetaActionPerformed(evt);
            }
        });
        jPanel3.add(chkGaveta);
        chkGaveta.setBounds(20, 120, 190, 23);

        rbgTamanhoImpressao.add(rb80mm);
        rb80mm.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        rb80mm.setForeground(new java.awt.Color(112, 112, 112));
        // Since 80mm starts selected, carregarInfos only has to select rb58mm when the saved size
        // is 58mm; in every other case 80mm stays chosen.
        rb80mm.setSelected(true);
        rb80mm.setText("80mm");
        jPanel3.add(rb80mm);
        rb80mm.setBounds(330, 120, 80, 23);

        rbgTamanhoImpressao.add(rb58mm);
        rb58mm.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        rb58mm.setForeground(new java.awt.Color(112, 112, 112));
        rb58mm.setText("58mm");
        jPanel3.add(rb58mm);
        rb58mm.setBounds(450, 120, 80, 23);

        jLabel16.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel16.setForeground(new java.awt.Color(112, 112, 112));
        jLabel16.setText("Impressora");
        jPanel3.add(jLabel16);
        jLabel16.setBounds(20, 30, 130, 20);

        txtImpressoraMargemEsquerda.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        // The margin starts at 4 and moves in steps of 1 between -10 and 10 until carregarInfos
        // sets the stored value.
        txtImpressoraMargemEsquerda.setModel(new javax.swing.SpinnerNumberModel(4, -10, 10, 1));
        jPanel3.add(txtImpressoraMargemEsquerda);
        txtImpressoraMargemEsquerda.setBounds(560, 115, 60, 30);

        jLabel17.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel17.setForeground(new java.awt.Color(112, 112, 112));
        jLabel17.setText("Tamanho da impressão ");
        jPanel3.add(jLabel17);
        jLabel17.setBounds(330, 90, 190, 20);

        txtNumVias.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        txtNumVias.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // The copy count shows 1 until carregarInfos fills in Global.numVias; salvar also falls
        // back to 1 when this text isn't a whole number.
        txtNumVias.setText("1");
        jPanel3.add(txtNumVias);
        txtNumVias.setBounds(30, 180, 40, 30);

        jLabel25.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel25.setForeground(new java.awt.Color(112, 112, 112));
        jLabel25.setText("Vias");
        jPanel3.add(jLabel25);
        jLabel25.setBounds(30, 155, 40, 20);

        tpPrincipal.addTab("Impressora", jPanel3);

        getContentPane().add(tpPrincipal);
        tpPrincipal.setBounds(10, 0, 850, 410);
        tpPrincipal.getAccessibleContext().setAccessibleName("");

        // pack sizes the dialog here, before the constructor centres it with getWidth and
        // getHeight.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnSairActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSairActionPerformed
        sair();
    }//GEN-LAST:event_btnSairActionPerformed

    /**
     * Because closing disposes the dialog, sair runs here as well, so servidor is cleared on every
     * way out except a successful save.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        sair();
    }//GEN-LAST:event_formWindowClosed

    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        salvar();
    }//GEN-LAST:event_btnSalvarActionPerformed

    private void chkGavetaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkGavetaActionPerformed
    }//GEN-LAST:event_chkGavetaActionPerformed

    private void chkPreviewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkPreviewActionPerformed
    }//GEN-LAST:event_chkPreviewActionPerformed

    /**
     * In the host field, Escape leaves like the SAIR button and Enter saves like the SALVAR
     * button.
     */
    private void txtServidorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtServidorKeyPressed
        if (evt.getKeyCode() == evt.VK_ESCAPE) {
            sair();
        } else if (evt.getKeyCode() == evt.VK_ENTER) {
            salvar();
        }
    }//GEN-LAST:event_txtServidorKeyPressed

    private void txtServidorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtServidorActionPerformed
        salvar();
    }//GEN-LAST:event_txtServidorActionPerformed

    /**
     * Probes the host as typed, without saving it. It connects with fixed credentials and asks the
     * connection metadata for a table named elevaempresa in catalog and schema pdv; finding it
     * counts as success. No such table, or any exception, shows the not-found message.
     */
    private void btnTestarConexaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnTestarConexaoActionPerformed
        Connection con = null;
        ResultSet resultSet = null;
        try {
            // The port is appended here, so the field must hold a bare host name or address, as
            // the hint label's examples show; typing host:port would produce a second port suffix.
            con = br.com.solravo.veloprevenda.conf.ConexaoManager.conectar(txtServidor.getText() + ":33306", "pdv", "pdv_usuario", "<DB_PASSWORD>");
            resultSet = con.getMetaData().getTables("pdv", "pdv", "elevaempresa", null);
            if (resultSet.next()) {
                JOptionPane.showMessageDialog(null, "Conexão realizada com sucesso.", "Atenção", javax.swing.JOptionPane.PLAIN_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(null, "Servidor não localizado.", "Atenção", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            }
            resultSet.close();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Servidor não localizado.", "Atenção", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            return;
        } finally {
            // The finally block also runs after the catch's return, so ConexaoManager.fechar gets
            // the connection on every path, even when resultSet or con is still null because the
            // connect failed.
            br.com.solravo.veloprevenda.conf.ConexaoManager.fechar(null, resultSet, con);
        }
    }//GEN-LAST:event_btnTestarConexaoActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnSair;
    private JButton btnSalvar;
    private JButton btnTestarConexao;
    private JCheckBox chkGaveta;
    private JCheckBox chkPreview;
    private JComboBox<String> cmbImpressoras;
    private JComboBox<String> cmbImpressorasModelo;
    private JComboBox<String> cmbModeloBalanca;
    private JComboBox<String> cmbPorta;
    private JLabel jLabel1;
    private JLabel jLabel13;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel25;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel pnPrevenda;
    private JRadioButton rb58mm;
    private JRadioButton rb80mm;
    private ButtonGroup rbgAmbienteSAT;
    private ButtonGroup rbgTamanhoImpressao;
    private JTabbedPane tpPrincipal;
    private JSpinner txtImpressoraMargemEsquerda;
    private JTextField txtNumVias;
    private JTextField txtServidor;
    private JTextField txtVelocidaceBalanca;
    // End of variables declaration//GEN-END:variables

    private void carregarInfos() {
        // setSelectedIndex throws IllegalArgumentException for an index outside the seven scale
        // entries, and nothing here catches it, so it would propagate out of abreConfiguracao.
        cmbModeloBalanca.setSelectedIndex(Global.tipoBalanca);
        txtVelocidaceBalanca.setText(Integer.toString(Global.velocidadePortaBalanca));
        txtServidor.setText(DataSource.hostLocal);
        // The saved port is matched case-insensitively, so a saved com3 selects a detected COM3.
        // If no name matches, cmbPorta keeps its model's default first entry, and a later save
        // stores that entry instead.
        if (Global.portaBalanca != null && !Global.portaBalanca.equalsIgnoreCase("")) {

            for (Object ob : ports) {
                VeloLog.logInfo(ob + " - " + Global.portaBalanca);
                if (((String) ob).equalsIgnoreCase(Global.portaBalanca)) {
                    cmbPorta.getModel().setSelectedItem(ob);
                    break;
                }
            }
        }

        cmbImpressoras.requestFocus();
        // SEM IMPRESSORA is always the first entry, so a machine with no print services still has
        // one choice; saving it stores that literal text as the printer name.
        impressoras.add("SEM IMPRESSORA");
        // Passing null for both the document flavor and the attributes asks for every print
        // service the platform knows.
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        if ((services != null) || (services.length != 0)) {
            for (PrintService ps : services) {
                impressoras.add(ps.getName());
            }
        }
        cmbImpressoras.setModel(new javax.swing.DefaultComboBoxModel(impressoras.toArray()));
        // Same case-insensitive match as for the port; an unknown saved printer leaves SEM
        // IMPRESSORA selected, because it is the model's first entry.
        if (Global.impressoraSelecionada != null && !Global.impressoraSelecionada.equalsIgnoreCase("")) {

            for (Object ob : impressoras) {
                VeloLog.logInfo(ob + " - " + Global.impressoraSelecionada);
                if (((String) ob).equalsIgnoreCase(Global.impressoraSelecionada)) {
                    cmbImpressoras.getModel().setSelectedItem(ob);
                    break;
                }
            }
        }
        // The printer model is an index into the ten entries of cmbImpressorasModelo, and an index
        // outside that list throws, as with the scale.
        cmbImpressorasModelo.setSelectedIndex(Global.impressoraModelo);
        rb58mm.setSelected(Global.tamanhoImpressao == TamanhoImpressao.IMP_58MM);
        txtImpressoraMargemEsquerda.setValue(Global.impressoraMargemEsquerda);
        chkGaveta.setSelected(Global.isGaveta);
        chkPreview.setSelected(Global.mostrarPreview);
        txtNumVias.setText(Integer.toString(Global.numVias));
    }

    /**
     * Hiding a modal dialog returns control to the code that showed it; edits stay in the widgets
     * but never reach VELO.INI or the globals.
     */
    private void sair() {
        servidor = "";
        this.setVisible(false);
    }

    /**
     * Saves each setting to VELO.INI and then to the in-memory globals, so the running session
     * sees the new values without a restart. Any exception stops the remaining steps, is shown,
     * and leaves the dialog open. For example, an empty speed field makes parseInt throw after the
     * BALANCA keys are already written, so the printer keys wait for the next save.
     */
    private void salvar() {
        IniFiles ini = new IniFiles("VELO.INI");
        try {
            // A missing file is created and seeded with LAYOUT=0 in section LAYOUT before the
            // other keys are written; an existing file keeps its own LAYOUT value.
            if (!ini.exists()) {
                ini.createNewFile();
                ini.setString("LAYOUT", "LAYOUT", "0");
            }
            ini.setString("BANCO", "HOST", txtServidor.getText());
            // The host goes both to disk and to DataSource.hostLocal, which carregarInfos reads to
            // fill the field the next time.
            DataSource.hostLocal = txtServidor.getText();

            ini.setString("BALANCA", "MODELO", Integer.toString(cmbModeloBalanca.getSelectedIndex()));
            // With no serial port detected, getSelectedItem returns null, and that null is what
            // gets passed to setString here and assigned to Global.portaBalanca below.
            ini.setString("BALANCA", "PORTA", (String) cmbPorta.getSelectedItem());
            ini.setString("BALANCA", "VELOCIDADE", txtVelocidaceBalanca.getText());
            Global.tipoBalanca = cmbModeloBalanca.getSelectedIndex();
            Global.velocidadePortaBalanca = Integer.parseInt(txtVelocidaceBalanca.getText());
            Global.portaBalanca = (String) cmbPorta.getSelectedItem();

            ini.setString("IMPRESSORA", "PREVIEW", (chkPreview.isSelected() ? "1" : "0"));
            ini.setString("IMPRESSORA", "IMPRESSORA", (String) cmbImpressoras.getSelectedItem());
            ini.setString("IMPRESSORA", "MODELO", Integer.toString(cmbImpressorasModelo.getSelectedIndex()));
            ini.setString("IMPRESSORA", "GAVETA", (chkGaveta.isSelected() ? "1" : "0"));
            // The paper size is stored by enum constant name, IMP_58MM or IMP_80MM, not by index.
            ini.setString("IMPRESSORA", "TAMANHO_IMPRESSAO", (rb58mm.isSelected() ? TamanhoImpressao.IMP_58MM.name() : TamanhoImpressao.IMP_80MM.name()));
            // The spinner value is written through toString, so a margin of -2 is saved as the
            // text -2.
            ini.setString("IMPRESSORA", "MARGEM_ESQUERDA", txtImpressoraMargemEsquerda.getValue().toString());
            ini.setString("IMPRESSORA", "NUM_VIAS", txtNumVias.getText());

            Global.impressoraSelecionada = (String) cmbImpressoras.getSelectedItem();
            Global.mostrarPreview = chkPreview.isSelected();
            Global.impressoraModelo = cmbImpressorasModelo.getSelectedIndex();
            Global.isGaveta = chkGaveta.isSelected();
            Global.tamanhoImpressao = (rb58mm.isSelected() ? TamanhoImpressao.IMP_58MM : TamanhoImpressao.IMP_80MM);
            Global.impressoraMargemEsquerda = (Integer) txtImpressoraMargemEsquerda.getValue();
            // Only this parse has its own fallback: text such as abc or an empty field is still
            // written to NUM_VIAS exactly as typed, while the session uses 1 copy.
            try {
                Global.numVias = Integer.parseInt(txtNumVias.getText());
            } catch (Exception ex) {
                Global.numVias = 1;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Não foi possível salvar a configuração: " + ex.getMessage(), "Atenção", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Reached only when every step succeeded. The dialog is hidden, not disposed, so
        // windowClosed and sair don't run and servidor keeps its value.
        this.setVisible(false);
    }
}
