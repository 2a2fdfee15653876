/*
 * Dialog for entering and saving a new client, either a person or a company. The constructor binds
 * Esc and F5, fills the state list and the municipalities of the default state, and sets the
 * labels for the selected kind. A CEP that is typed in fills the address and picks the state and
 * municipality through pesquisaCep; changing the state reloads the municipalities. salvar checks
 * the form against the Global flags, builds an Endereco and a Pessoa with the next free id, and
 * stores them. The dialog closes only on success, leaving the new Pessoa in clienteCadastrado.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.conf.ConexaoManager;
import br.com.solravo.veloprevenda.dao.EnderecoDAO;
import br.com.solravo.veloprevenda.dao.PessoaDAO;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.model.Endereco;
import br.com.solravo.veloprevenda.model.EnderecoViaCep;
import br.com.solravo.veloprevenda.model.Estado;
import br.com.solravo.veloprevenda.model.Municipio;
import br.com.solravo.veloprevenda.model.MunicipioIBGE;
import br.com.solravo.veloprevenda.model.Pais;
import br.com.solravo.veloprevenda.model.Pessoa;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Modal dialog that registers a new client (Ctrl+END). A CEP fills the address through ViaCEP,
 * the municipality list of the chosen state comes from IBGE. Saved with PessoaDAO.gravarCliente;
 * the caller reads clienteCadastrado afterwards (null when cancelled).
 */
public class CadastroCliente extends javax.swing.JDialog {

    /** Pessoa physical / legal, stored in pessoa.isTipo. */
    public static final int PESSOA_FISICA = 0;
    public static final int PESSOA_JURIDICA = 1;

    /**
     * Stays null when the dialog is closed by Esc, by Sair or by the window button; set only after
     * a successful save.
     */
    public Pessoa clienteCadastrado = null;

    // CEP whose address is filled in, so leaving the field after Enter does not ask again.
    private String cepPesquisado = "";
    /**
     * True while the state model is being replaced, so any selection event it fires does not load
     * the municipalities a second time.
     */
    private boolean carregandoEstados = false;

    public CadastroCliente(java.awt.Frame parent, boolean modal) {
        // The modal flag is passed through as given; with a modeless dialog the caller must wait
        // for dispose before reading clienteCadastrado.
        super(parent, modal);
        initComponents();
        getContentPane().setBackground(Color.WHITE);
        // Centred on the screen, using the size that pack gave the dialog in initComponents.
        setLocation((Global.screenSize.width - getWidth()) / 2, (Global.screenSize.height - getHeight()) / 2);

        // ESC leaves and F5 saves from any field.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "sair");
        // Both keys go through the same handlers as the buttons, so a shortcut and a click always
        // behave alike.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "salvar");
        getRootPane().getActionMap().put("sair", new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSairActionPerformed(evt);
            }
        });
        getRootPane().getActionMap().put("salvar", new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        // listarEstados puts the default state (Global.defEstadoSigla) first.
        carregandoEstados = true;
        // When the list is empty the combo is empty too, carregaMunicipios finds no state, and the
        // municipality list stays empty.
        List<Estado> estados = EnderecoDAO.listarEstados(Global.defPaisId, Global.defEstadoSigla);
        cmbEstado.setModel(new DefaultComboBoxModel<>(estados.toArray(new Estado[0])));
        carregandoEstados = false;
        // Loaded explicitly once the guard is lowered, for whichever state ends up selected first.
        carregaMunicipios();
        // Does nothing when the default municipality is not in the loaded list.
        selecionaMunicipio(Global.defMunicipioId);
        // Run once at the start so the labels match the default kind, a person.
        tipoPessoaAlterado();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        grupoTipo = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        rbFisica = new javax.swing.JRadioButton();
        rbJuridica = new javax.swing.JRadioButton();
        lblNome = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        lblFantasia = new javax.swing.JLabel();
        txtFantasia = new javax.swing.JTextField();
        lblCpfCnpj = new javax.swing.JLabel();
        txtCpfCnpj = new javax.swing.JTextField();
        lblRgIe = new javax.swing.JLabel();
        txtRgIe = new javax.swing.JTextField();
        lblData = new javax.swing.JLabel();
        txtData = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        txtCep = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        txtLogradouro = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        txtNumero = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        txtComplemento = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        txtBairro = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        txtReferencia = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        cmbEstado = new javax.swing.JComboBox<>();
        jLabel10 = new javax.swing.JLabel();
        cmbMunicipio = new javax.swing.JComboBox<>();
        lblMensagem = new javax.swing.JLabel();
        btnSair = new javax.swing.JButton();
        btnSalvar = new javax.swing.JButton();

        // Closing the window disposes it, and clienteCadastrado keeps its initial null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cadastro de cliente");
        setMinimumSize(new java.awt.Dimension(716, 475));
        setResizable(false);
        getContentPane().setLayout(null);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(112, 112, 112));
        jLabel1.setText("CADASTRO DE CLIENTE");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(20, 10, 300, 25);

        grupoTipo.add(rbFisica);
        rbFisica.setBackground(new java.awt.Color(255, 255, 255));
        rbFisica.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        // Person is the default kind; the ButtonGroup keeps exactly one of the two buttons
        // selected.
        rbFisica.setSelected(true);
        rbFisica.setText("Pessoa física");
        // Both radio buttons share one handler, which only relabels the form; nothing already
        // typed is cleared.
        rbFisica.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbTipoActionPerformed(evt);
            }
        });
        getContentPane().add(rbFisica);
        rbFisica.setBounds(400, 10, 130, 25);

        grupoTipo.add(rbJuridica);
        rbJuridica.setBackground(new java.awt.Color(255, 255, 255));
        rbJuridica.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        rbJuridica.setText("Pessoa jurídica");
        rbJuridica.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbTipoActionPerformed(evt);
            }
        });
        getContentPane().add(rbJuridica);
        rbJuridica.setBounds(540, 10, 140, 25);

        lblNome.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        lblNome.setForeground(new java.awt.Color(112, 112, 112));
        lblNome.setText("Nome *");
        getContentPane().add(lblNome);
        lblNome.setBounds(20, 45, 420, 20);

        txtNome.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        getContentPane().add(txtNome);
        txtNome.setBounds(20, 65, 420, 30);

        lblFantasia.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        lblFantasia.setForeground(new java.awt.Color(112, 112, 112));
        lblFantasia.setText("Apelido");
        getContentPane().add(lblFantasia);
        lblFantasia.setBounds(460, 45, 220, 20);

        txtFantasia.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        getContentPane().add(txtFantasia);
        txtFantasia.setBounds(460, 65, 220, 30);

        lblCpfCnpj.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        lblCpfCnpj.setForeground(new java.awt.Color(112, 112, 112));
        lblCpfCnpj.setText("CPF");
        getContentPane().add(lblCpfCnpj);
        lblCpfCnpj.setBounds(20, 105, 200, 20);

        txtCpfCnpj.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        getContentPane().add(txtCpfCnpj);
        txtCpfCnpj.setBounds(20, 125, 200, 30);

        lblRgIe.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        lblRgIe.setForeground(new java.awt.Color(112, 112, 112));
        lblRgIe.setText("RG");
        getContentPane().add(lblRgIe);
        lblRgIe.setBounds(240, 105, 200, 20);

        txtRgIe.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        getContentPane().add(txtRgIe);
        txtRgIe.setBounds(240, 125, 200, 30);

        lblData.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        lblData.setForeground(new java.awt.Color(112, 112, 112));
        lblData.setText("Nascimento");
        getContentPane().add(lblData);
        lblData.setBounds(460, 105, 110, 20);

        txtData.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // The tooltip gives the only date format salvar accepts.
        txtData.setToolTipText("dd/mm/aaaa");
        getContentPane().add(txtData);
        txtData.setBounds(460, 125, 100, 30);

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel3.setForeground(new java.awt.Color(112, 112, 112));
        jLabel3.setText("CEP");
        getContentPane().add(jLabel3);
        jLabel3.setBounds(20, 165, 110, 20);

        txtCep.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        txtCep.setForeground(new java.awt.Color(96, 28, 108));
        txtCep.setToolTipText("8 dígitos: preenche o endereço");
        // The CEP is looked up both on Enter and on leaving the field; cepPesquisado stops the
        // second trigger from querying again.
        txtCep.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtCepActionPerformed(evt);
            }
        });
        txtCep.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCepFocusLost(evt);
            }
        });
        getContentPane().add(txtCep);
        txtCep.setBounds(20, 185, 110, 30);

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(112, 112, 112));
        jLabel4.setText("Logradouro");
        getContentPane().add(jLabel4);
        jLabel4.setBounds(150, 165, 430, 20);

        txtLogradouro.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        getContentPane().add(txtLogradouro);
        txtLogradouro.setBounds(150, 185, 430, 30);

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel5.setForeground(new java.awt.Color(112, 112, 112));
        jLabel5.setText("Número");
        getContentPane().add(jLabel5);
        jLabel5.setBounds(600, 165, 80, 20);

        txtNumero.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        getContentPane().add(txtNumero);
        txtNumero.setBounds(600, 185, 80, 30);

        jLabel6.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel6.setForeground(new java.awt.Color(112, 112, 112));
        jLabel6.setText("Complemento");
        getContentPane().add(jLabel6);
        jLabel6.setBounds(20, 225, 200, 20);

        txtComplemento.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        getContentPane().add(txtComplemento);
        txtComplemento.setBounds(20, 245, 200, 30);

        jLabel7.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel7.setForeground(new java.awt.Color(112, 112, 112));
        jLabel7.setText("Bairro");
        getContentPane().add(jLabel7);
        jLabel7.setBounds(240, 225, 200, 20);

        txtBairro.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        getContentPane().add(txtBairro);
        txtBairro.setBounds(240, 245, 200, 30);

        jLabel8.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel8.setForeground(new java.awt.Color(112, 112, 112));
        jLabel8.setText("Referência");
        getContentPane().add(jLabel8);
        jLabel8.setBounds(460, 225, 220, 20);

        txtReferencia.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        getContentPane().add(txtReferencia);
        txtReferencia.setBounds(460, 245, 220, 30);

        jLabel9.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel9.setForeground(new java.awt.Color(112, 112, 112));
        jLabel9.setText("Estado");
        getContentPane().add(jLabel9);
        jLabel9.setBounds(20, 285, 200, 20);

        cmbEstado.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // Every selection change, whether from the user or from pesquisaCep, goes through this
        // listener.
        cmbEstado.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cmbEstadoItemStateChanged(evt);
            }
        });
        getContentPane().add(cmbEstado);
        cmbEstado.setBounds(20, 305, 200, 30);

        jLabel10.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel10.setForeground(new java.awt.Color(112, 112, 112));
        jLabel10.setText("Município");
        getContentPane().add(jLabel10);
        jLabel10.setBounds(240, 285, 440, 20);

        cmbMunicipio.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        getContentPane().add(cmbMunicipio);
        cmbMunicipio.setBounds(240, 305, 440, 30);

        lblMensagem.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        // The single message line shared by lookup and validation errors.
        lblMensagem.setForeground(new java.awt.Color(200, 0, 0));
        getContentPane().add(lblMensagem);
        lblMensagem.setBounds(20, 345, 660, 25);

        btnSair.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        // The shortcut labels match the key bindings made in the constructor.
        btnSair.setText("<html><center>Sair<br/><small><i>(ESC)</small></i></center></html>");
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSairActionPerformed(evt);
            }
        });
        getContentPane().add(btnSair);
        btnSair.setBounds(20, 385, 120, 45);

        btnSalvar.setBackground(new java.awt.Color(96, 28, 108));
        btnSalvar.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        btnSalvar.setForeground(new java.awt.Color(255, 255, 255));
        btnSalvar.setText("<html><center>Salvar<br/><small><i>(F5)</small></i></center></html>");
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });
        getContentPane().add(btnSalvar);
        btnSalvar.setBounds(560, 385, 120, 45);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void rbTipoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbTipoActionPerformed
        tipoPessoaAlterado();
    }//GEN-LAST:event_rbTipoActionPerformed

    private void txtCepActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtCepActionPerformed
        // Enter looks the CEP up and goes on to the number.
        if (pesquisaCep()) {
            // Focus moves on only when the address was filled or the CEP had already been looked
            // up; otherwise it stays put for a correction.
            txtNumero.requestFocus();
        }
    }//GEN-LAST:event_txtCepActionPerformed

    private void txtCepFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCepFocusLost
        // The result is ignored; focus goes wherever the user moved it.
        pesquisaCep();
    }//GEN-LAST:event_txtCepFocusLost

    private void cmbEstadoItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cmbEstadoItemStateChanged
        // Deselection events are skipped: a change of state fires one event for the old item and
        // one for the new, and only the new one should trigger a load.
        if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED && !carregandoEstados) {
            carregaMunicipios();
        }
    }//GEN-LAST:event_cmbEstadoItemStateChanged

    private void btnSairActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSairActionPerformed
        // Cleared again so that cancelling always leaves null.
        clienteCadastrado = null;
        // Disposed, not hidden; another client needs a new dialog.
        dispose();
    }//GEN-LAST:event_btnSairActionPerformed

    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        salvar();
    }//GEN-LAST:event_btnSalvarActionPerformed

    /**
     * Labels follow the kind of person: CPF/RG/birth for a person, CNPJ/IE/foundation for a company.
     */
    private void tipoPessoaAlterado() {
        boolean fisica = rbFisica.isSelected();
        lblNome.setText(fisica ? "Nome *" : "Razão social *");
        lblFantasia.setText(fisica ? "Apelido" : "Nome fantasia");
        // The asterisk appears only when Global requires the document, matching the check in
        // salvar.
        lblCpfCnpj.setText((fisica ? "CPF" : "CNPJ") + (Global.isObrigCpfCnpjCadCliente ? " *" : ""));
        lblRgIe.setText(fisica ? "RG" : "Inscrição estadual");
        lblData.setText(fisica ? "Nascimento" : "Fundação");
    }

    /**
     * Fills the address from the CEP typed (8 digits, other characters ignored). False when
     * nothing was filled; the reason is shown in lblMensagem.
     */
    private boolean pesquisaCep() {
        // "12345-678" becomes "12345678".
        String cep = txtCep.getText().replaceAll("\\D", "");
        // An empty field gives false; the CEP already filled in gives true with no new query, so
        // Enter still moves on.
        if (cep.isEmpty() || cep.equals(cepPesquisado)) {
            return !cep.isEmpty();
        }
        if (cep.length() != 8) {
            lblMensagem.setText("O CEP deve ter 8 dígitos.");
            return false;
        }
        // A null here means the query itself failed; the answer for an unknown CEP is handled just
        // below.
        EnderecoViaCep viaCep = EnderecoDAO.pesquisaViaCep(cep);
        if (viaCep == null) {
            lblMensagem.setText("Não foi possível consultar o CEP.");
            return false;
        }
        // An unknown CEP comes back as {"erro":"true"}, which leaves every field null.
        if (viaCep.getCep() == null) {
            lblMensagem.setText("CEP " + cep + " não encontrado.");
            return false;
        }
        // The field is rewritten with digits only.
        txtCep.setText(cep);
        txtLogradouro.setText(viaCep.getLogradouro());
        txtComplemento.setText(viaCep.getComplemento());
        txtBairro.setText(viaCep.getBairro());
        // The state is chosen before the municipality because selecting it reloads the
        // municipality list and clears its selection.
        for (int i = 0; i < cmbEstado.getItemCount(); i++) {
            if (cmbEstado.getItemAt(i).getSigla().equalsIgnoreCase(viaCep.getUf())) {
                cmbEstado.setSelectedIndex(i); // loads that state's municipalities
                break;
            }
        }
        // The code is used only when it is all digits; otherwise the municipality is left for the
        // user to pick.
        if (viaCep.getIbge() != null && viaCep.getIbge().matches("\\d+")) {
            selecionaMunicipio(Integer.parseInt(viaCep.getIbge()));
        }
        // Remembered only after success, so a failed CEP is tried again on the next Enter or loss
        // of focus.
        cepPesquisado = cep;
        // Clears any earlier message, such as one from a failed lookup.
        lblMensagem.setText("");
        return true;
    }

    /**
     * Replaces the municipality model as a whole; called from the constructor and on each new
     * state selection.
     */
    private void carregaMunicipios() {
        Estado estado = (Estado) cmbEstado.getSelectedItem();
        // With no state selected, the list is empty and no query is made; a failed query also
        // gives an empty list, plus a message.
        List<MunicipioIBGE> municipios = estado != null ? EnderecoDAO.pesquisaMunicipiosIBGE(estado.getCodigoIbgeEstado()) : null;
        if (estado != null && municipios == null) {
            lblMensagem.setText("Não foi possível carregar os municípios de " + estado.getSigla() + ".");
        }
        cmbMunicipio.setModel(new DefaultComboBoxModel<>(municipios != null ? municipios.toArray(new MunicipioIBGE[0]) : new MunicipioIBGE[0]));
        // No municipality is chosen for the user unless it is the given one.
        cmbMunicipio.setSelectedIndex(-1);
    }

    private void selecionaMunicipio(int codigoIbge) {
        for (int i = 0; i < cmbMunicipio.getItemCount(); i++) {
            // Matched by IBGE code against getId; an unknown code leaves the current selection as
            // it was.
            if (cmbMunicipio.getItemAt(i).getId() == codigoIbge) {
                cmbMunicipio.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Checks the form as the Global flags ask, stores the client with a new id and closes. When
     * something is wrong the dialog stays open with the reason in lblMensagem.
     */
    private void salvar() {
        // The checks run in screen order and stop at the first failure, which receives the message
        // and the focus.
        boolean fisica = rbFisica.isSelected();
        // Punctuation is dropped before any check, so "123.456.789-00" counts as 11 digits.
        String documento = txtCpfCnpj.getText().replaceAll("\\D", "");
        String cep = txtCep.getText().replaceAll("\\D", "");
        // Read before the checks; either may be null when nothing is selected.
        MunicipioIBGE municipio = (MunicipioIBGE) cmbMunicipio.getSelectedItem();
        Estado estado = (Estado) cmbEstado.getSelectedItem();

        if (txtNome.getText().trim().isEmpty()) {
            erro((fisica ? "Informe o nome." : "Informe a razão social."), txtNome);
            return;
        }
        if (documento.isEmpty() && Global.isObrigCpfCnpjCadCliente) {
            erro("Informe o " + (fisica ? "CPF." : "CNPJ."), txtCpfCnpj);
            return;
        }
        // The length is checked first, so a 12-digit CPF fails without reaching validaCPF; person
        // and company documents both go through validaCPF with the fisica flag.
        if (!documento.isEmpty() && Global.isVerificarCpfCnpjCliente
                && (documento.length() != (fisica ? 11 : 14) || !Global.validaCPF(fisica, documento))) {
            erro((fisica ? "CPF" : "CNPJ") + " inválido.", txtCpfCnpj);
            return;
        }
        // An empty field leaves the date null, and it is passed on that way.
        Date data = null;
        if (!txtData.getText().trim().isEmpty()) {
            try {
                SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
                // Non-lenient parsing rejects a day or month out of range instead of rolling it
                // into the next month.
                formato.setLenient(false);
                data = formato.parse(txtData.getText().trim());
            } catch (ParseException ex) {
                erro("Data inválida: use dd/mm/aaaa.", txtData);
                return;
            }
        }
        // Without this flag the address may be blank or partial, and the CEP is saved as whatever
        // digits were typed.
        if (Global.isObrigEnderecoCadCliente) {
            if (cep.length() != 8) {
                erro("Informe o CEP.", txtCep);
                return;
            }
            if (txtLogradouro.getText().trim().isEmpty() || txtNumero.getText().trim().isEmpty()
                    || txtBairro.getText().trim().isEmpty()) {
                erro("Informe logradouro, número e bairro.", txtLogradouro);
                return;
            }
            // When the address is optional, an unchosen municipality is allowed and saved as none.
            if (estado == null || municipio == null) {
                erro("Escolha o estado e o município.", cmbMunicipio);
                return;
            }
        }

        // The address is built from trimmed fields, with the CEP in its digits-only form.
        Endereco endereco = new Endereco();
        endereco.setCep(cep);
        endereco.setLogradouro(txtLogradouro.getText().trim());
        endereco.setNumero(txtNumero.getText().trim());
        endereco.setComplemento(txtComplemento.getText().trim());
        endereco.setBairro(txtBairro.getText().trim());
        endereco.setReferencia(txtReferencia.getText().trim());
        endereco.setEstado(estado);
        // The IBGE list entry is converted to the Municipio that the address model holds.
        endereco.setMunicipio(municipio != null ? new Municipio(municipio.getId(), municipio.getNome()) : null);
        // The country is always this fixed entry; the form has no country field.
        endereco.setPais(new Pais(1058, "Brasil"));

        Pessoa pessoa = new Pessoa();
        // The id is taken before saving; 0 means it could not be read, which is caught below.
        pessoa.setPessoaId(proximoPessoaId());
        pessoa.setIsTipo(fisica ? PESSOA_FISICA : PESSOA_JURIDICA);
        pessoa.setNomeRazaoSocial(txtNome.getText().trim());
        pessoa.setApelidoFantasia(txtFantasia.getText().trim());
        pessoa.setCpfCnpj(documento);
        // The second document field goes to RG for a person and to IE for a company; the other one
        // stays unset.
        if (fisica) {
            pessoa.setRgIm(txtRgIe.getText().trim());
        } else {
            pessoa.setCnhIe(txtRgIe.getText().trim());
        }
        pessoa.setDataNascimento(data);
        pessoa.setEndereco(endereco);
        // The flat address fields are what the sale stores for its client (VendaDAO).
        pessoa.setCep(cep);
        pessoa.setLogradouro(endereco.getLogradouro());
        pessoa.setNumero(endereco.getNumero());
        pessoa.setComplemento(endereco.getComplemento());
        pessoa.setBairro(endereco.getBairro());
        pessoa.setReferencia(endereco.getReferencia());
        // With no municipality, the name is empty and the code is "0".
        pessoa.setMunicipio(municipio != null ? municipio.getNome() : "");
        pessoa.setMunicipioCod(municipio != null ? String.valueOf(municipio.getId()) : "0");
        // The state is stored by its toString.
        pessoa.setEstado(estado != null ? estado.toString() : "");
        pessoa.setPais(endereco.getPais().toString());
        // The country code comes from the Pais built above.
        pessoa.setCodIbgePais(String.valueOf(endereco.getPais().getCodigoIbgePais()));
        pessoa.setEnderecoDesc(endereco.toString());

        // A missing id and a failed write both keep the dialog open with the same message.
        if (pessoa.getPessoaId() == 0 || !PessoaDAO.gravarCliente(pessoa)) {
            erro("Não foi possível gravar o cliente.", txtNome);
            return;
        }
        // Set just before dispose, so the caller sees the saved Pessoa once the dialog is gone.
        clienteCadastrado = pessoa;
        dispose();
    }

    private void erro(String mensagem, JComponent campo) {
        // Each failure replaces the previous message.
        lblMensagem.setText(mensagem);
        campo.requestFocus();
    }

    /**
     * gravarCliente takes the caller's id: one more than the highest in pessoa. 0 on failure.
     */
    private static int proximoPessoaId() {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ConexaoManager.getConnexaoLocal();
            // An empty table gives 1; otherwise the next id is the highest plus one.
            ps = con.prepareStatement("SELECT IFNULL(MAX(pessoaId), 0) + 1 FROM pessoa");
            rs = ps.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } catch (SQLException ex) {
            // The failure is printed, not logged, and 0 is returned, which salvar treats as a
            // failed save.
            ex.printStackTrace();
            return 0;
        } finally {
            // Closes the resources on every path, including the return from rs.next().
            ConexaoManager.fechar(ps, rs, con);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    // Package access: the tests fill the form and press Salvar.
    javax.swing.JButton btnSair;
    javax.swing.JButton btnSalvar;
    javax.swing.JComboBox<Estado> cmbEstado;
    javax.swing.JComboBox<MunicipioIBGE> cmbMunicipio;
    private javax.swing.ButtonGroup grupoTipo;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel lblCpfCnpj;
    private javax.swing.JLabel lblData;
    private javax.swing.JLabel lblFantasia;
    javax.swing.JLabel lblMensagem;
    private javax.swing.JLabel lblNome;
    private javax.swing.JLabel lblRgIe;
    javax.swing.JRadioButton rbFisica;
    javax.swing.JRadioButton rbJuridica;
    javax.swing.JTextField txtBairro;
    javax.swing.JTextField txtCep;
    javax.swing.JTextField txtComplemento;
    javax.swing.JTextField txtCpfCnpj;
    javax.swing.JTextField txtData;
    javax.swing.JTextField txtFantasia;
    javax.swing.JTextField txtLogradouro;
    javax.swing.JTextField txtNome;
    javax.swing.JTextField txtNumero;
    javax.swing.JTextField txtReferencia;
    javax.swing.JTextField txtRgIe;
    // End of variables declaration//GEN-END:variables
}
