/*
 * Drives the pre-sale screen from static state: PrincipalView's widgets, plus the sale, client,
 * seller and price table held in Global. Start-up reads VELO.INI, logs in, loads company
 * parameters and opens an empty sale. Keys and the help list become numeric ids, which
 * executaAtalho turns into dialogs and actions. Selling runs vender, then montaItem, then
 * gravarItem. When the quantity or price must be typed first, it detours through itemPendente and
 * is finished by sairQuantidade or sairPrecoUnitario. Every change is written through VendaDAO and
 * then shown by atualizaTotais. Finishing, cancelling or loading a sale ends in novaVenda or
 * mostraVendaCarregada.
 */
package br.com.solravo.veloprevenda.geral;

import br.com.solravo.veloprevenda.conf.DataSource;
import br.com.solravo.veloprevenda.dao.ElevaEmpresaDAO;
import br.com.solravo.veloprevenda.dao.PessoaDAO;
import br.com.solravo.veloprevenda.dao.ProdutoDAO;
import br.com.solravo.veloprevenda.dao.VendaDAO;
import br.com.solravo.veloprevenda.model.Item;
import br.com.solravo.veloprevenda.model.Pessoa;
import br.com.solravo.veloprevenda.model.PessoaClassificacao;
import br.com.solravo.veloprevenda.model.Produto;
import br.com.solravo.veloprevenda.model.ProdutoKit;
import br.com.solravo.veloprevenda.model.ProdutoTabelaPreco;
import br.com.solravo.veloprevenda.print.ImprimirVenda;
import br.com.solravo.veloprevenda.print.TamanhoImpressao;
import br.com.solravo.veloprevenda.util.Balanca;
import br.com.solravo.veloprevenda.util.IniFiles;
import br.com.solravo.veloprevenda.visual.AcrescimoItem;
import br.com.solravo.veloprevenda.visual.CadastroCliente;
import br.com.solravo.veloprevenda.visual.CancelarItem;
import br.com.solravo.veloprevenda.visual.Configuracao;
import br.com.solravo.veloprevenda.visual.ConfiguracaoGeral;
import br.com.solravo.veloprevenda.visual.DescontoItem;
import br.com.solravo.veloprevenda.visual.DetalhesItem;
import br.com.solravo.veloprevenda.visual.Grade;
import br.com.solravo.veloprevenda.visual.ListaAjuda;
import br.com.solravo.veloprevenda.visual.ListaKitOpcoes;
import br.com.solravo.veloprevenda.visual.Login;
import br.com.solravo.veloprevenda.visual.PesquisaCliente;
import br.com.solravo.veloprevenda.visual.PesquisaProduto;
import br.com.solravo.veloprevenda.visual.PesquisaVenda;
import br.com.solravo.veloprevenda.visual.PesquisaVendedor;
import br.com.solravo.veloprevenda.visual.PrincipalView;
import br.com.solravo.veloprevenda.visual.Recebimento;
import br.com.solravo.veloprevenda.visual.SenhaLiberacao;
import br.com.solravo.veloprevenda.visual.TransmissaoPedido;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Actions of the main screen: start-up, shortcut keys, selling the items and finishing the sale.
 * PrincipalView's widgets are static and are kept up to date from here.
 */
public class Principal {

    /**
     * Created once by inicializacaoPrincipal and null before it. pesquisarCliente reuses
     * pesquisaCliente on every call, so it must not run before start-up.
     */
    public static SenhaLiberacao senhaLiberacao;
    public static PesquisaCliente pesquisaCliente;

    /**
     * Item waiting for the quantity and/or price typed in the screen's fields.
     */
    private static boolean isPedirPreco = false;
    /**
     * Non-null only between vender deciding to ask for quantity or price and concluiItemPendente
     * or cancelaItemPendente. While it is null, leaving the quantity or price field just returns
     * focus to the barcode field. kitPendente travels with it so the kit parts are saved together
     * with the item.
     */
    private static Item itemPendente;
    private static List<ProdutoKit> kitPendente;

    /**
     * Grows the window to at least 1030 x 760, keeps any larger size, centres it on
     * Global.screenSize and shows it. On a 1280 x 1024 screen a 1030 x 760 window goes to (125,
     * 132). Integer division drops odd pixels, and a window larger than the screen gets a negative
     * position.
     */
    public static void carregaTamanhoTela(JFrame tela) {
        tela.setSize(Math.max(tela.getWidth(), 1030), Math.max(tela.getHeight(), 760));
        tela.setLocation((Global.screenSize.width - tela.getWidth()) / 2, (Global.screenSize.height - tela.getHeight()) / 2);
        tela.setVisible(true);
    }

    /**
     * Order: VELO.INI (server), login, company parameters, shared dialogs, empty sale.
     */
    public static void inicializacaoPrincipal() {
        Global.executando = true;
        IniFiles ini = new IniFiles("VELO.INI");
        String host = lerIni(ini, "BANCO", "HOST", "");
        // With no host in the file, the modal Configuracao dialog asks for the server. Closing it
        // without one ends the program before any login.
        if (host.equals("")) {
            Configuracao configuracao = new Configuracao(PrincipalView.getPrincipal(), true);
            configuracao.setVisible(true);
            if (configuracao.servidor == null || configuracao.servidor.equals("")) {
                System.exit(0);
            }
            host = configuracao.servidor;
        }
        // The host is stored before the login dialog and every DAO call below.
        DataSource.hostLocal = host;
        carregaConfiguracoes(ini);

        // The login loads Global.usuarioConectado and Global.elevaEmpresa; ESC ends the program.
        new Login(PrincipalView.getPrincipal(), true).setVisible(true);
        if (Global.usuarioConectado == null) {
            System.exit(0);
        }
        // Both run only after a successful login, since the program has exited otherwise.
        ElevaEmpresaDAO.carregaParametrosEmpresa();
        ElevaEmpresaDAO.carregaParametros();

        senhaLiberacao = new SenhaLiberacao(PrincipalView.getPrincipal(), true);
        pesquisaCliente = new PesquisaCliente(PrincipalView.getPrincipal(), true);
        // The options column is as wide as its 24 px icon; the item panel (440 px) takes the rest.
        PrincipalView.dgItens.getColumnModel().getColumn(1).setMaxWidth(25);

        // novaVenda keeps whatever Global.tabelaPreco holds, so it is cleared here to start the
        // first sale without a table.
        Global.tabelaPreco = null;
        novaVenda();
        PrincipalView.txtCodBarras.requestFocus();
    }

    /**
     * Scale, printer and layout values saved by ConfiguracaoGeral.salvar.
     */
    static void carregaConfiguracoes(IniFiles ini) {
        // A non-numeric MODELO, VELOCIDADE, MARGEM_ESQUERDA or LAYOUT throws NumberFormatException
        // out of this method and out of start-up; only NUM_VIAS falls back, to 1. An unknown
        // TAMANHO_IMPRESSAO name makes TamanhoImpressao.valueOf throw IllegalArgumentException.
        Global.tipoBalanca = Integer.parseInt(lerIni(ini, "BALANCA", "MODELO", "0"));
        Global.portaBalanca = lerIni(ini, "BALANCA", "PORTA", "");
        Global.velocidadePortaBalanca = Integer.parseInt(lerIni(ini, "BALANCA", "VELOCIDADE", "9600"));
        // Only the exact value "1" turns PREVIEW, and GAVETA below, on; anything else, such as
        // "true", means off.
        Global.mostrarPreview = lerIni(ini, "IMPRESSORA", "PREVIEW", "0").equals("1");
        Global.impressoraSelecionada = lerIni(ini, "IMPRESSORA", "IMPRESSORA", "SEM IMPRESSORA");
        Global.impressoraModelo = Integer.parseInt(lerIni(ini, "IMPRESSORA", "MODELO", "0"));
        Global.isGaveta = lerIni(ini, "IMPRESSORA", "GAVETA", "0").equals("1");
        Global.tamanhoImpressao = TamanhoImpressao.valueOf(lerIni(ini, "IMPRESSORA", "TAMANHO_IMPRESSAO", "IMP_80MM"));
        Global.impressoraMargemEsquerda = Integer.parseInt(lerIni(ini, "IMPRESSORA", "MARGEM_ESQUERDA", "4"));
        try {
            Global.numVias = Integer.parseInt(lerIni(ini, "IMPRESSORA", "NUM_VIAS", "1"));
        } catch (NumberFormatException ex) {
            Global.numVias = 1;
        }
        Global.isCustom = Integer.parseInt(lerIni(ini, "LAYOUT", "LAYOUT", "0"));
        // The logo path is reset to empty on every load; no key of the file sets it.
        Global.imagemLogo = "";
    }

    /**
     * A missing file, a missing key or a blank value all give padrao. Otherwise the value comes
     * back trimmed, so " 9600 " reads as "9600".
     */
    private static String lerIni(IniFiles ini, String secao, String chave, String padrao) {
        String valor = ini.exists() ? ini.getString(secao, chave) : null;
        return (valor == null || valor.trim().equals("")) ? padrao : valor.trim();
    }

    /**
     * Clears the sale and the screen, keeping the default seller and the price table in force.
     */
    static void novaVenda() {
        // Global.venda is replaced first, so the setters below and aplicaTabelaNaVenda write into
        // the new sale rather than the one just closed.
        Global.limpaVenda();
        // Freight and the flags for freight, discount and surcharge start over with each sale.
        Global.valorFrete = BigDecimal.ZERO;
        Global.isLancouFrete = false;
        Global.isLancouDesconto = false;
        Global.isLancouAcrescimo = false;
        // Drops any item still waiting for quantity or price and resets those two fields.
        cancelaItemPendente();
        // The table now shows the new sale's own item list.
        PrincipalView.dtm.setLinhas(Global.venda.getItens());
        PrincipalView.lblNumPedido.setText("Livre");
        PrincipalView.lblDescricao.setText("");
        PrincipalView.lblDesc.setVisible(false);
        mostraCliente();
        PrincipalView.lblImagemProduto.setIcon(null);
        // The logged user's seller record becomes the seller again only when the parameter is on
        // and that record has a positive id. Otherwise this method leaves
        // Global.vendedorSelecionado as it is.
        if (Global.isUsuarioAsVendedor && Global.usuarioVendedor != null && Global.usuarioVendedor.getPessoaId() > 0) {
            Global.vendedorSelecionado = Global.usuarioVendedor;
        }
        PrincipalView.lblVendedor.setText(Global.vendedorSelecionado != null ? Global.vendedorSelecionado.getNomeRazaoSocial() : "Sem vendedor (Ctrl + F2)");
        aplicaTabelaNaVenda();
        atualizaTotais();
        PrincipalView.txtCodBarras.setText("");
    }

    /**
     * Cancelled lines are counted from the table model's rows, while the total, item count and
     * discount come from Global.venda's getters, so both must hold the same items.
     * fireTableDataChanged is needed because discounts, surcharges, sellers and cancellations
     * change Item objects in place without notifying the model.
     */
    private static void atualizaTotais() {
        int cancelados = 0;
        for (Item item : PrincipalView.dtm.getLinhas()) {
            if (item.getIsCancelado() == 1) {
                cancelados++;
            }
        }
        PrincipalView.txtTotalCupom.setText(Global.formataDinheiro.format(Global.venda.getValorTotalVenda()));
        PrincipalView.lblTotalItens.setText(Integer.toString(Global.venda.getNumeroItens()));
        PrincipalView.lblTotalItensCancelados.setText(Integer.toString(cancelados));
        PrincipalView.lblTotalDescontoItens.setText(Global.formataDinheiro.format(Global.venda.getDescontoTotalVenda()));
        PrincipalView.dtm.fireTableDataChanged();
        PrincipalView.dgItens.repaint();
    }

    private static BigDecimal zeroSeNulo(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    // ------------------------------------------------------------------ keys and help

    public static void teclasAtalho(KeyEvent evt) {
        boolean ctrl = evt.isControlDown();
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_F2:
                executaAtalho(ctrl ? 2 : 3);
                break;
            case KeyEvent.VK_F3:
                executaAtalho(ctrl ? 11 : 10);
                break;
            case KeyEvent.VK_END:
                if (ctrl) {
                    executaAtalho(19);
                }
                break;
            case KeyEvent.VK_F1:
                executaAtalho(1);
                break;
            case KeyEvent.VK_F4:
                executaAtalho(4);
                break;
            case KeyEvent.VK_F5:
                executaAtalho(5);
                break;
            case KeyEvent.VK_F6:
                executaAtalho(6);
                break;
            case KeyEvent.VK_F7:
                executaAtalho(7);
                break;
            case KeyEvent.VK_F8:
                executaAtalho(8);
                break;
            case KeyEvent.VK_F12:
                executaAtalho(12);
                break;
            case KeyEvent.VK_HOME:
                executaAtalho(13);
                break;
            case KeyEvent.VK_DELETE:
                executaAtalho(16);
                break;
        }
    }

    /**
     * The help list returns the id of the chosen entry, which runs through the same executaAtalho
     * as the keys. Choosing entry 1 opens the help again. An id the switch lacks only moves focus
     * to the barcode field.
     */
    public static void abrirAjuda() {
        ListaAjuda ajuda = new ListaAjuda(PrincipalView.getPrincipal(), true);
        ajuda.setVisible(true);
        executaAtalho(ajuda.getRetorno());
    }

    /**
     * The ids are ListaAjuda's; 2 (Ctrl + F2) and 11 (Ctrl + F3) exist only as keys.
     */
    private static void executaAtalho(int id) {
        switch (id) {
            case 1:
                abrirAjuda();
                break;
            case 2:
                pesquisarVendedor(true);
                break;
            case 3:
                pesquisarCliente(false);
                break;
            case 4:
                carregarVenda();
                break;
            case 5:
                irFinalizacao();
                break;
            case 6:
                cancelarVenda();
                break;
            case 7:
                finalizarPrevenda(4);
                break;
            case 8:
                finalizarPrevenda(5);
                break;
            case 10:
                PesquisaProduto pesquisaProduto = new PesquisaProduto(PrincipalView.getPrincipal(), true);
                pesquisaProduto.abrePesquisa("");
                pesquisaProduto.setVisible(true);
                break;
            case 11:
                pesquisarTabelaPreco();
                break;
            case 12:
                abrirObservacao();
                break;
            case 13:
                ConfiguracaoGeral configuracao = new ConfiguracaoGeral(PrincipalView.getPrincipal(), true);
                configuracao.abreConfiguracao();
                configuracao.setVisible(true);
                break;
            case 16:
                // 0 goes in as the item number; the CancelarItem dialog supplies the real one
                // through Global.itemCancelar.
                removeItem(0);
                break;
            case 19:
                cadastrarCliente();
                break;
        }
        // Runs after every id, known or not, so the next scan lands in the barcode field.
        PrincipalView.txtCodBarras.requestFocus();
    }

    /**
     * A client just registered is selected directly, skipping the overdue-instalment check that
     * pesquisarCliente makes.
     */
    private static void cadastrarCliente() {
        CadastroCliente cadastro = new CadastroCliente(PrincipalView.getPrincipal(), true);
        cadastro.setVisible(true);
        if (cadastro.clienteCadastrado != null) {
            selecionaCliente(cadastro.clienteCadastrado);
        }
    }

    // ------------------------------------------------------------------ selling the items

    /**
     * Looks the product up by barcode (or code/id), handles scale labels, grades and kits, and
     * saves the item; quantity and price are asked on the screen when the parameters say so.
     */
    public static void vender(String codigo, boolean isCodBarras) throws Exception {
        // Every lookup below receives the same tabelaId, which is 0 when no table is in force.
        int tabelaId = Global.tabelaPreco != null ? Global.tabelaPreco.getProdutoTabelaPrecoId() : 0;
        BigDecimal valorEtiqueta = null;
        Produto produto = ProdutoDAO.pesquisaProduto(codigo, 0, 0, tabelaId);
        // Scale labels are tried only after the code as read found no product. The code must also
        // have 13 characters, start with Global.digitoBalanca and not be a normal product's code.
        // Example with digitoBalanca '2', numDigitoProduto 4, numDigitoPrecoPeso 5 and
        // balancaCasaDecimal 2: code 2012301250999 gives product "123" (parseInt drops the leading
        // zero) and a label value of 12.50. The characters after the value are not read.
        // Non-digits in those parts throw NumberFormatException out of vender.
        if (!encontrado(produto) && codigo.length() == 13 && codigo.charAt(0) == Global.digitoBalanca && !ProdutoDAO.existeProdutoNormal(codigo)) {
            String codProduto = Integer.toString(Integer.parseInt(codigo.substring(1, 1 + Global.numDigitoProduto)));
            valorEtiqueta = new BigDecimal(codigo.substring(1 + Global.numDigitoProduto, 1 + Global.numDigitoProduto + Global.numDigitoPrecoPeso)).movePointLeft(Global.balancaCasaDecimal);
            // The product part is tried as a code first and, failing that, as a numeric id.
            produto = ProdutoDAO.pesquisaProduto(codProduto, 0, 0, tabelaId);
            if (!encontrado(produto)) {
                produto = ProdutoDAO.pesquisaProduto("", Integer.parseInt(codProduto), 0, tabelaId);
            }
        }
        // A plain number of 1 to 9 digits is also tried as the product id; 9 digits always fit in
        // an int.
        if (!encontrado(produto) && codigo.matches("[0-9]{1,9}")) {
            produto = ProdutoDAO.pesquisaProduto("", Integer.parseInt(codigo), 0, tabelaId);
        }
        if (!encontrado(produto)) {
            JOptionPane.showMessageDialog(PrincipalView.getPrincipal(), "Produto não localizado", "Atenção", JOptionPane.WARNING_MESSAGE);
            limpaCodBarras();
            return;
        }

        // A grade product read by its own code: pick the grade and read the product again with it.
        if (produto.isGrade() && produto.getProdutoGrade() == null) {
            Grade grade = new Grade(PrincipalView.getPrincipal(), true);
            grade.txtId = produto.getProdutoId();
            grade.produtoNome = produto.getProduto();
            grade.precoUnitario = Global.formataValor.format(produto.getPrecoVenda());
            grade.IniciaGrade();
            grade.setVisible(true);
            // Closing the grade dialog without a choice drops the scan.
            if (!grade.selecionouGrade) {
                limpaCodBarras();
                return;
            }
            // The product comes back with that grade, so montaItem can use the grade's id, name
            // parts and barcode.
            produto = ProdutoDAO.pesquisaProduto("", produto.getProdutoId(), grade.pg.getProdutoGradeId(), tabelaId);
            if (!encontrado(produto)) {
                limpaCodBarras();
                return;
            }
        }

        List<ProdutoKit> kit = new ArrayList<>();
        BigDecimal valorAdicional = BigDecimal.ZERO;
        if (produto.getIsKitOpcao() == 1) {
            // The additional value is static in ListaKitOpcoes, so it is zeroed before the dialog;
            // otherwise the previous kit's value would carry over.
            ListaKitOpcoes.setGuardaValorAdicional(BigDecimal.ZERO);
            ListaKitOpcoes opcoes = new ListaKitOpcoes(PrincipalView.getPrincipal(), true, produto.getProdutoId(), produto.getProduto());
            opcoes.setVisible(true);
            // Choosing no option cancels the item.
            if (opcoes.getListaDeComponentesSelecionados() == null || opcoes.getListaDeComponentesSelecionados().isEmpty()) {
                limpaCodBarras();
                return;
            }
            kit.addAll(opcoes.getListaDeComponentesSelecionados());
            valorAdicional = ListaKitOpcoes.getGuardaValorAdicional();
        }
        // Mandatory parts are always added after the chosen options, each priced at its
        // getValorAdicionaKit value.
        if (ProdutoDAO.getProdutoKitNaoOpcionais(produto.getProdutoId()) > 0) {
            for (ProdutoKit parte : ProdutoDAO.carregaKitProduto(produto.getProdutoId(), tabelaId)) {
                parte.setValorUnitario(parte.getValorAdicionaKit());
                kit.add(parte);
            }
        }

        Item item = montaItem(produto);
        // The options' additional value goes on top of the table price in both the original and
        // the current unit price, e.g. 20.00 + 3.50 = 23.50.
        item.setValorUnitarioOriginal(item.getValorUnitario().add(valorAdicional));
        item.setValorUnitario(item.getValorUnitarioOriginal());
        // The starting quantity is the product's multiplicador, or 1 when it has none; a
        // multiplicador of 12 sells 12 per scan.
        BigDecimal quantidade = BigDecimal.ONE.multiply(produto.getMultiplicador() != null ? produto.getMultiplicador() : BigDecimal.ONE);
        if (valorEtiqueta != null) {
            // Scale label: pesoPreco 1 carries the total price, otherwise the weight.
            if (Global.pesoPreco == 1 && item.getValorUnitario().signum() > 0) {
                // The line total is the label's price: the unit price follows the rounded weight.
                quantidade = valorEtiqueta.divide(item.getValorUnitario(), Math.max(produto.getCasaDecimal(), 3), RoundingMode.HALF_UP);
                item.setValorUnitarioOriginal(valorEtiqueta.divide(quantidade, 4, RoundingMode.HALF_UP));
                item.setValorUnitario(item.getValorUnitarioOriginal());
            } else {
                // The label value is the weight itself, e.g. 1.250.
                quantidade = valorEtiqueta;
            }
        } else if (produto.isBalancaCheckout() && Global.tipoBalanca > 0) {
            quantidade = Balanca.lerPeso();
            if (quantidade == null || quantidade.signum() <= 0) {
                JOptionPane.showMessageDialog(PrincipalView.getPrincipal(), "Não foi possível ler o peso da balança", "Atenção", JOptionPane.WARNING_MESSAGE);
                limpaCodBarras();
                return;
            }
        }
        item.setQuantidade(quantidade);

        // The quantity is never asked when it came from a label or the scale; otherwise the
        // scanned-barcode or list flag decides. An open-price product always asks for the price.
        boolean pedirQtd = valorEtiqueta == null && !(produto.isBalancaCheckout() && Global.tipoBalanca > 0)
                && (isCodBarras ? Global.isPassarQtdBarras : Global.isPassarQtdListagem);
        boolean pedirPreco = produto.isPrecoAberto() || (isCodBarras ? Global.isPassarPrecoBarras : Global.isPassarPrecoListagem);
        if (pedirQtd || pedirPreco) {
            // The item is held instead of saved. The fields show the proposed values, and the
            // quantity field is edited first, then the price field when both are asked.
            // sairQuantidade and sairPrecoUnitario finish the item later through
            // concluiItemPendente.
            itemPendente = item;
            kitPendente = kit;
            isPedirPreco = pedirPreco;
            PrincipalView.lblDescricao.setText(item.getProduto());
            PrincipalView.txtPrecoUnitario.setText(Global.formataValor.format(item.getValorUnitario()).replace(".", ","));
            PrincipalView.txtQuantidade.setText(Global.formataQtd[3].format(quantidade).replace(".", ","));
            if (pedirQtd) {
                editaCampo(PrincipalView.txtQuantidade);
            } else {
                editaCampo(PrincipalView.txtPrecoUnitario);
            }
            return;
        }
        // Nothing to ask, so the item is saved at once.
        gravarItem(item, kit);
    }

    /**
     * A product with id 0 or below counts as not found, as does null.
     */
    private static boolean encontrado(Produto produto) {
        return produto != null && produto.getProdutoId() > 0;
    }

    /**
     * selectAll lets the first key typed replace the proposed value.
     */
    private static void editaCampo(javax.swing.JTextField campo) {
        campo.setEditable(true);
        campo.requestFocus();
        campo.selectAll();
    }

    private static void limpaCodBarras() {
        PrincipalView.txtCodBarras.setText("");
        PrincipalView.txtCodBarras.requestFocus();
    }

    /**
     * Builds the item with the price of the table in force, by the same rules as the SQL of
     * VendaDAO.alterarTabelaPreco (a product's special row wins over the general table).
     */
    private static Item montaItem(Produto produto) {
        Item item = new Item();
        item.setProdutoId(produto.getProdutoId());
        String nome = produto.getProduto();
        if (produto.getProdutoGrade() != null) {
            item.setProdutoGradeId(produto.getProdutoGrade().getProdutoGradeId());
            // A grade adds its column and, when present, its line to the name. Column "P" and line
            // "Azul" turn "Camiseta" into "Camiseta (P - Azul)"; without a line it becomes
            // "Camiseta (P)".
            nome += " (" + produto.getProdutoGrade().getColuna() + (produto.getProdutoGrade().getLinha() != null ? " - " + produto.getProdutoGrade().getLinha() : "") + ")";
        }
        item.setProduto(nome);
        // The grade's barcode is used unless it is the empty string.
        item.setCodBarras(produto.getProdutoGrade() != null && !"".equals(produto.getProdutoGrade().getCodBarras()) ? produto.getProdutoGrade().getCodBarras() : produto.getCodBarras());
        item.setUnidade(produto.getUnidade() != null ? produto.getUnidade() : "UN");
        // Decimal places are kept within 0 to 4: 6 becomes 4 and -1 becomes 0.
        item.setCasaDecimal(Math.min(Math.max(produto.getCasaDecimal(), 0), 4));
        item.setPrecoVenda(produto.getPrecoVenda());
        item.setPrecoCusto(zeroSeNulo(produto.getPrecoCusto()));
        item.setIsTipoPreco(produto.getIsTipoPreco());
        item.setIsTipoPrecoOriginal(produto.getIsTipoPreco());
        item.setImpostoFederal(zeroSeNulo(produto.getImpostoFederal()));
        item.setImpostoEstadual(zeroSeNulo(produto.getImpostoEstadual()));
        item.setImpostoMunicipal(zeroSeNulo(produto.getImpostoMunicipal()));
        item.setImpostoImportado(zeroSeNulo(produto.getImpostoImportado()));
        item.setPrecoMinimo(zeroSeNulo(produto.getPrecoMinimo()));
        item.setDescontoMaximo(zeroSeNulo(produto.getDescontoMaximo()));
        item.setIsControleEstoque(produto.getIsControleEstoque());
        item.setCfop(produto.getCfopNfce());
        item.setNcm(produto.getNcm());
        item.setCest(produto.getCest());
        item.setCstCsosn(produto.getCstCsosnNfce());
        item.setCstOrigem(produto.getCstOrigem());
        // Needs a logged-in user, since Global.usuarioConectado is read without a null check.
        item.setElevaUsuarioId(Global.usuarioConectado.getUsuarioId());
        item.setProdutoEstoqueId(Global.produtoEstoqueId);
        item.setProdutoOrigem(produto);

        BigDecimal preco = zeroSeNulo(produto.getPrecoVenda());
        if (Global.tabelaPreco != null) {
            ProdutoTabelaPreco tabela = Global.tabelaPreco;
            int tipo = tabela.getIsTipoTabelaPreco();
            BigDecimal percentual = zeroSeNulo(tabela.getPercentualPreco());
            // The product's special row wins only when it has an id and a positive percentage. A
            // special row at 0 % falls back to the general table.
            if (produto.getProdutoTabelaPrecoEspecialId() > 0 && zeroSeNulo(produto.getPercentualPreco()).signum() > 0) {
                tipo = produto.getIsTipoTabelaPreco();
                percentual = produto.getPercentualPreco();
                item.setProdutoTabelaPrecoEspecialId(produto.getProdutoTabelaPrecoEspecialId());
            }
            // Dividing by 100 always gives a finite decimal, so divide needs no scale or rounding
            // here.
            BigDecimal fator = percentual.divide(new BigDecimal(100));
            BigDecimal custo = item.getPrecoCusto();
            // Example for price 10.00, cost 6.00 and 15 %. Type 1 adds to the price (11.50) and
            // type 2 subtracts from it (8.50). Type 3 adds to the cost (6.90). Type 4 divides the
            // cost by the remaining share: 600 / 85 = 7.06. Type 5 takes the percentage itself as
            // the price. Type 4 with 100 % divides by zero and throws ArithmeticException. Any
            // other type keeps the product price but still records the table.
            switch (tipo) {
                case 1:
                    preco = preco.add(fator.multiply(preco).setScale(2, RoundingMode.HALF_UP));
                    break;
                case 2:
                    preco = preco.subtract(fator.multiply(preco).setScale(2, RoundingMode.HALF_UP));
                    break;
                case 3:
                    preco = custo.add(fator.multiply(custo).setScale(2, RoundingMode.HALF_UP));
                    break;
                case 4:
                    preco = custo.multiply(new BigDecimal(100)).divide(new BigDecimal(100).subtract(percentual), 2, RoundingMode.HALF_UP);
                    break;
                case 5:
                    preco = percentual;
                    break;
            }
            item.setProdutoTabelaPrecoId(tabela.getProdutoTabelaPrecoId());
            item.setProdutoTabelaPreco(tabela.getTabelaPreco());
            item.setIsTipoTabelaPreco(tipo);
            item.setPercentualPreco(percentual);
        }
        // Current and original unit price start equal; vender may still add kit options to both.
        item.setValorUnitario(preco);
        item.setValorUnitarioOriginal(preco);
        return item;
    }

    /**
     * Second half of vender: checks the stock, opens the sale on the first item and saves.
     */
    private static void gravarItem(Item item, List<ProdutoKit> kit) {
        // Checked against the final quantity, after label, scale or typed input.
        if (!verificaQuantidadeEstoque(item.getProdutoOrigem(), item.getQuantidade())) {
            limpaCodBarras();
            return;
        }
        // The first item opens the sale. With isSempreSolicitarVendedor the seller is asked first,
        // but closing that search still opens the sale without one.
        if (!Global.cupomAberto) {
            if (Global.isSempreSolicitarVendedor && Global.vendedorSelecionado == null) {
                pesquisarVendedor(false);
            }
            VendaDAO.iniciarVenda();
            // If opening failed, Global.cupomAberto is still false. The item is then dropped with
            // no message from here, and the barcode field is left as it was.
            if (!Global.cupomAberto) {
                return;
            }
            PrincipalView.lblNumPedido.setText(Integer.toString(Global.venda.getVendaId()));
        }
        item.setVendaUnicoId(Global.venda.getVendaUnicoId());
        item.setVendedor(Global.vendedorSelecionado != null ? Global.vendedorSelecionado.getNomeRazaoSocial() : "");
        item.setElevaUsuarioVendedorId(Global.vendedorSelecionado != null ? Global.vendedorSelecionado.getPessoaId() : 0);
        // The line total is recomputed before saving so the stored item matches what is shown.
        item.atualizaValorTotal();
        int numItem = VendaDAO.gravarVendaProduto(item);
        // 0 means the line was not saved: no kit parts are written and the screen is not changed.
        if (numItem == 0) {
            JOptionPane.showMessageDialog(PrincipalView.getPrincipal(), "Não foi possível gravar o item", "Atenção", JOptionPane.ERROR_MESSAGE);
            return;
        }
        item.setNumItem(numItem);
        if (!kit.isEmpty()) {
            for (ProdutoKit parte : kit) {
                // Part total = unit value × parts per kit × items sold, at 2 decimals: 1.50 × 2 ×
                // 3 = 9.00.
                parte.setValorTotal(parte.getValorUnitario().multiply(parte.getQuantidadeKit()).multiply(item.getQuantidade()).setScale(2, RoundingMode.HALF_UP));
                parte.setProdutoEstoqueId(Global.produtoEstoqueId);
            }
            VendaDAO.gravarVendaProdutoKit(kit, numItem, item.getQuantidade());
        }
        VendaDAO.atualizaVenda(Global.venda.getVendaUnicoId());
        PrincipalView.dtm.addItemCupom(item);
        PrincipalView.lblDescricao.setText(item.getProduto());
        // The discount label shows when the unit price is below the sale price, as with a
        // discounting table. A typed price also overwrites precoVenda, so it never triggers the
        // label.
        PrincipalView.lblDesc.setVisible(item.getValorUnitario().compareTo(zeroSeNulo(item.getPrecoVenda())) < 0);
        PrincipalView.txtPrecoUnitario.setText(Global.formataValor.format(item.getValorUnitario()).replace(".", ","));
        PrincipalView.txtQuantidade.setText(Global.formataQtd[3].format(item.getQuantidade()).replace(".", ","));
        atualizaTotais();
        limpaCodBarras();
    }

    /**
     * Refuses zero, negatives, unreadable text and more decimals than the item allows, keeping the
     * field open; "1,5" for an item with 0 decimals is refused. A valid quantity locks the field,
     * then moves on to the price when it is asked, or else saves the item.
     */
    public static void sairQuantidade() {
        if (itemPendente == null) {
            limpaCodBarras();
            return;
        }
        BigDecimal quantidade = lerCampo(PrincipalView.txtQuantidade.getText());
        if (quantidade == null || quantidade.signum() <= 0 || Global.getNumberOfDecimalPlaces(quantidade) > itemPendente.getCasaDecimal()) {
            JOptionPane.showMessageDialog(PrincipalView.getPrincipal(), "Quantidade inválida", "Atenção", JOptionPane.WARNING_MESSAGE);
            editaCampo(PrincipalView.txtQuantidade);
            return;
        }
        itemPendente.setQuantidade(quantidade);
        PrincipalView.txtQuantidade.setEditable(false);
        if (isPedirPreco) {
            editaCampo(PrincipalView.txtPrecoUnitario);
            return;
        }
        concluiItemPendente();
    }

    /**
     * Accepts a positive price with at most 2 decimals. The typed price becomes the current,
     * original and sale price, so the item counts as sold at full price.
     */
    public static void sairPrecoUnitario() {
        if (itemPendente == null) {
            limpaCodBarras();
            return;
        }
        BigDecimal preco = lerCampo(PrincipalView.txtPrecoUnitario.getText());
        if (preco == null || preco.signum() <= 0 || Global.getNumberOfDecimalPlaces(preco) > 2) {
            JOptionPane.showMessageDialog(PrincipalView.getPrincipal(), "Preço inválido", "Atenção", JOptionPane.WARNING_MESSAGE);
            editaCampo(PrincipalView.txtPrecoUnitario);
            return;
        }
        itemPendente.setValorUnitario(preco);
        itemPendente.setValorUnitarioOriginal(preco);
        itemPendente.setPrecoVenda(preco);
        concluiItemPendente();
    }

    /**
     * Dots are read as thousands separators and the comma as the decimal point: "1.234,56" becomes
     * 1234.56 and "1.5" becomes 15. Empty or unreadable text gives null.
     */
    private static BigDecimal lerCampo(String texto) {
        try {
            return new BigDecimal(texto.trim().replace(".", "").replace(",", "."));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * The pending state is cleared before saving, so a refusal inside gravarItem, for stock or a
     * failed save, never leaves the item pending. cancelaItemPendente resets the fields, and
     * gravarItem then writes the saved item's values into them on success.
     */
    private static void concluiItemPendente() {
        Item item = itemPendente;
        List<ProdutoKit> kit = kitPendente;
        cancelaItemPendente();
        gravarItem(item, kit);
    }

    private static void cancelaItemPendente() {
        itemPendente = null;
        kitPendente = null;
        isPedirPreco = false;
        PrincipalView.txtQuantidade.setEditable(false);
        PrincipalView.txtPrecoUnitario.setEditable(false);
        // Default texts for the next item: one unit and no price.
        PrincipalView.txtQuantidade.setText("1,000");
        PrincipalView.txtPrecoUnitario.setText("0,00");
    }

    /**
     * Passes without looking at stock when selling without stock is allowed, the product is null,
     * or its stock control flag is not 1. A null stock counts as 0. Stock of 2.000 refuses a
     * quantity of 2.500, with a message showing what is available.
     */
    public static boolean verificaQuantidadeEstoque(Produto produto, BigDecimal quantidade) {
        if (Global.permiteVendaSemEstoque || produto == null || produto.getIsControleEstoque() != 1) {
            return true;
        }
        if (zeroSeNulo(produto.getQuantidadeEstoque()).compareTo(quantidade) < 0) {
            JOptionPane.showMessageDialog(PrincipalView.getPrincipal(), "Estoque insuficiente para " + produto.getProduto() + ". Disponível: "
                    + Global.formataQtd[3].format(zeroSeNulo(produto.getQuantidadeEstoque())), "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    // ------------------------------------------------------------------ item actions

    public static void removeItem(int numItem) {
        // Does nothing without an open sale. The CancelarItem dialog confirms through
        // Global.isCancelarItem and chooses the line through Global.itemCancelar.
        if (!Global.cupomAberto) {
            return;
        }
        Global.itemCancelar = numItem;
        Global.isCancelarItem = false;
        new CancelarItem(PrincipalView.getPrincipal(), true).setVisible(true);
        if (!Global.isCancelarItem) {
            return;
        }
        Item item = PrincipalView.dtm.getItemCupomByNumItem(Global.itemCancelar);
        // A line already cancelled gets the same "not found" message as a missing one.
        if (item == null || item.getIsCancelado() == 1) {
            JOptionPane.showMessageDialog(PrincipalView.getPrincipal(), "Item não localizado", "Atenção", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The row is marked cancelled only when VendaDAO reports success, but the totals are
        // refreshed either way.
        if (VendaDAO.cancelarProdutoVenda(item)) {
            item.setIsCancelado(1);
        }
        atualizaTotais();
    }

    public static void abreDetalhesItem(Item item) {
        DetalhesItem detalhes = new DetalhesItem(PrincipalView.getPrincipal(), true);
        detalhes.abreDetalhamento(item);
        // The dialog sets no position of its own.
        detalhes.setLocationRelativeTo(PrincipalView.getPrincipal());
        detalhes.setVisible(true);
        // The details dialog may change the item, so the totals are refreshed after it closes.
        atualizaTotais();
        PrincipalView.txtCodBarras.requestFocus();
    }

    /**
     * A new discount replaces the previous one: the item goes back to its price without discount
     * while the dialog is open, and is restored when nothing is applied.
     */
    public static void abrirDescontoItemLancado(Item item) {
        BigDecimal unitarioAnterior = item.getValorUnitario();
        // Example: a unit price of 9.00 after a 1.00 discount opens the dialog at 10.00. A new
        // 2.00 discount on 3 units sets a unit discount of 2.00, a total of 6.00 and the dialog's
        // final unit price. Cancelling puts back 9.00 and 1.00.
        BigDecimal descontoUnitarioAnterior = porUnidade(item.getValorDescontoUnitario(), item.getValorDescontoTotal(), item.getQuantidade());
        BigDecimal descontoTotalAnterior = item.getValorDescontoTotal();
        item.setValorUnitario(item.getValorUnitario().add(descontoUnitarioAnterior));
        item.setValorDescontoUnitario(BigDecimal.ZERO);
        item.setValorDescontoTotal(BigDecimal.ZERO);
        item.atualizaValorTotal();
        Global.itemDesconto = item;
        Global.isLancouDesconto = false;
        new DescontoItem(PrincipalView.getPrincipal(), true).setVisible(true);
        if (Global.isLancouDesconto) {
            item.setValorDescontoUnitario(Global.valorDesconto);
            item.setValorDescontoTotal(Global.valorDesconto.multiply(item.getQuantidade()).setScale(2, RoundingMode.HALF_UP));
            item.setValorUnitario(Global.valorFinalDesconto);
            // Records the logged user as the one who gave the discount.
            item.setElevaUsuarioDescontoId(Global.usuarioConectado.getUsuarioId());
        } else {
            item.setValorUnitario(unitarioAnterior);
            item.setValorDescontoUnitario(descontoUnitarioAnterior);
            item.setValorDescontoTotal(descontoTotalAnterior);
        }
        item.atualizaValorTotal();
        // The database is written only when a discount was applied; cancelling changes nothing
        // stored.
        if (Global.isLancouDesconto) {
            VendaDAO.descontoProdutoVenda(item);
        }
        atualizaTotais();
    }

    /**
     * Items loaded from a saved sale (VendaDAO.getProdutoByVendaId) carry only the line total.
     */
    private static BigDecimal porUnidade(BigDecimal unitario, BigDecimal total, BigDecimal quantidade) {
        // Example: a unit value of 0 and a total of 3.00 for 2 units gives 1.5000. A unit value
        // other than 0 is returned as it is.
        return unitario.signum() == 0 && total.signum() > 0 ? total.divide(quantidade, 4, RoundingMode.HALF_UP) : unitario;
    }

    public static void abrirAcrescimoItemLancado(Item item) {
        // Mirrors the discount: the previous surcharge is taken off while the dialog is open, so
        // 11.00 with a 1.00 surcharge opens at 10.00. It is put back when nothing is applied, and
        // only an applied surcharge is written through VendaDAO.
        BigDecimal unitarioAnterior = item.getValorUnitario();
        BigDecimal acrescimoUnitarioAnterior = porUnidade(item.getValorAcrescimoUnitario(), item.getValorAcrescimoTotal(), item.getQuantidade());
        BigDecimal acrescimoTotalAnterior = item.getValorAcrescimoTotal();
        item.setValorUnitario(item.getValorUnitario().subtract(acrescimoUnitarioAnterior));
        item.setValorAcrescimoUnitario(BigDecimal.ZERO);
        item.setValorAcrescimoTotal(BigDecimal.ZERO);
        item.atualizaValorTotal();
        Global.itemAcrescimo = item;
        Global.isLancouAcrescimo = false;
        new AcrescimoItem(PrincipalView.getPrincipal(), true).setVisible(true);
        if (Global.isLancouAcrescimo) {
            item.setValorAcrescimoUnitario(Global.valorAcrescimo);
            item.setValorAcrescimoTotal(Global.valorAcrescimo.multiply(item.getQuantidade()).setScale(2, RoundingMode.HALF_UP));
            item.setValorUnitario(Global.valorFinalAcrescimo);
            item.setElevaUsuarioId(Global.usuarioConectado.getUsuarioId());
        } else {
            item.setValorUnitario(unitarioAnterior);
            item.setValorAcrescimoUnitario(acrescimoUnitarioAnterior);
            item.setValorAcrescimoTotal(acrescimoTotalAnterior);
        }
        item.atualizaValorTotal();
        if (Global.isLancouAcrescimo) {
            VendaDAO.acrescimoProdutoVenda(item);
        }
        atualizaTotais();
    }

    // ------------------------------------------------------------------ client, seller, price table

    public static void pesquisarCliente(boolean b) {
        // The shared dialog reopens with an empty search each time. Closing it without a choice
        // keeps the current client.
        pesquisaCliente.abrePesquisa("");
        pesquisaCliente.setVisible(true);
        Pessoa pessoa = pesquisaCliente.getPessoaSelecionada();
        if (pessoa == null) {
            return;
        }
        PessoaClassificacao classificacao = PessoaDAO.pesquisaPessoaClassificacaoById(pessoa.getPessoaId());
        // Any overdue record (getTotalRegistros above 0) refuses the client; no classification at
        // all accepts it.
        if (classificacao != null && classificacao.getTotalRegistros() > 0) {
            JOptionPane.showMessageDialog(PrincipalView.getPrincipal(), "Cliente bloqueado por parcelas em atraso", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        selecionaCliente(pessoa);
    }

    private static void selecionaCliente(Pessoa pessoa) {
        Global.clienteSelecionado = pessoa;
        mostraCliente();
        // A client with its own price table puts it in force and reprices open items; a client
        // without one keeps the current table.
        if (pessoa.getProdutoTabelaPrecoId() > 0) {
            trocaTabelaPreco(ProdutoDAO.tabelasDePrecoById(pessoa.getProdutoTabelaPrecoId(), Global.idEmpresa));
        }
        // With a sale open, the client change is saved and the screen refreshed.
        if (Global.cupomAberto) {
            VendaDAO.atualizaVenda(Global.venda.getVendaUnicoId());
            atualizaTotais();
        }
    }

    /**
     * The panel follows Global.clienteSelecionado, which Recebimento and PesquisaVenda change too.
     */
    private static void mostraCliente() {
        Pessoa pessoa = Global.clienteSelecionado;
        PrincipalView.lblCliente.setText(pessoa != null ? pessoa.getNomeRazaoSocial() : "Sem cliente identificado");
        PrincipalView.lblClienteEndereco.setText(pessoa != null && pessoa.getEnderecoDesc() != null ? pessoa.getEnderecoDesc() : "");
        PrincipalView.pnCliente.setVisible(pessoa != null);
    }

    /**
     * With aplicarNosItens true (a click on the label, Ctrl + F2) the seller also goes on the items
     * already entered.
     */
    public static void pesquisarVendedor(boolean aplicarNosItens) {
        PesquisaVendedor pesquisa = new PesquisaVendedor(PrincipalView.getPrincipal(), true);
        pesquisa.abrePesquisa("");
        pesquisa.setVisible(true);
        Pessoa vendedor = pesquisa.getPessoaSelecionada();
        if (vendedor == null) {
            return;
        }
        // A selection with id 0 or below clears the seller.
        Global.vendedorSelecionado = vendedor.getPessoaId() > 0 ? vendedor : null;
        PrincipalView.lblVendedor.setText(Global.vendedorSelecionado != null ? vendedor.getNomeRazaoSocial() : "Sem vendedor (Ctrl + F2)");
        if (aplicarNosItens && Global.cupomAberto) {
            // "(SEM VENDEDOR)" leaves the lines without a name, as gravarItem does.
            String nome = vendedor.getPessoaId() > 0 ? vendedor.getNomeRazaoSocial() : "";
            // The sale's lines are changed in the database first, then the same change is applied
            // to the items on screen.
            VendaDAO.alterarVendedor(Global.venda.getVendaUnicoId(), vendedor.getPessoaId(), nome);
            for (Item item : PrincipalView.dtm.getLinhas()) {
                item.setElevaUsuarioVendedorId(vendedor.getPessoaId());
                item.setVendedor(nome);
            }
            atualizaTotais();
        }
    }

    public static void pesquisarTabelaPreco() {
        List<Object> opcoes = new ArrayList<>();
        // The first option is the plain string "Sem tabela". Choosing it passes null to
        // trocaTabelaPreco, which removes the table.
        opcoes.add("Sem tabela");
        opcoes.addAll(ProdutoDAO.listarTabelasDePrecos("", Global.idEmpresa));
        // The table in force is another instance: found by its id, the list opens on it (Enter keeps it).
        Object atual = opcoes.get(0);
        for (Object opcao : opcoes) {
            if (opcao instanceof ProdutoTabelaPreco && Global.tabelaPreco != null
                    && ((ProdutoTabelaPreco) opcao).getProdutoTabelaPrecoId() == Global.tabelaPreco.getProdutoTabelaPrecoId()) {
                atual = opcao;
            }
        }
        Object escolha = JOptionPane.showInputDialog(PrincipalView.getPrincipal(), "Tabela de preço", "Tabela de preço",
                JOptionPane.PLAIN_MESSAGE, null, opcoes.toArray(), atual);
        // Cancel keeps the current table.
        if (escolha == null) {
            return;
        }
        trocaTabelaPreco(escolha instanceof ProdutoTabelaPreco ? (ProdutoTabelaPreco) escolha : null);
    }

    /**
     * Puts the table in force and, with a sale open, reprices the items already entered.
     */
    private static void trocaTabelaPreco(ProdutoTabelaPreco tabela) {
        Global.tabelaPreco = tabela;
        // aplicaTabelaNaVenda runs first because alterarTabelaPreco receives Global.venda carrying
        // the new table's fields.
        aplicaTabelaNaVenda();
        if (Global.cupomAberto) {
            VendaDAO.alterarTabelaPreco(Global.venda, false);
            // The repriced items are read back from the database and replace the in-memory list,
            // and the table model is bound to that list again.
            Global.venda.setItens(VendaDAO.getProdutoByVendaId(Global.venda.getVendaUnicoId()));
            PrincipalView.dtm.setLinhas(Global.venda.getItens());
            VendaDAO.atualizaVenda(Global.venda.getVendaUnicoId());
            atualizaTotais();
        }
    }

    private static void aplicaTabelaNaVenda() {
        // Without a table, the sale's table fields become 0 or empty and the label points to Ctrl
        // + F3. The percentage is copied to both percentualPreco and descontoTabelaPreco.
        ProdutoTabelaPreco tabela = Global.tabelaPreco;
        Global.venda.setProdutoTabelaPrecoId(tabela != null ? tabela.getProdutoTabelaPrecoId() : 0);
        Global.venda.setIsTipoPreco(tabela != null ? tabela.getIsTipoTabelaPreco() : 0);
        Global.venda.setIsTipoTabelaPreco(tabela != null ? tabela.getIsTipoTabelaPreco() : 0);
        Global.venda.setPercentualPreco(tabela != null ? tabela.getPercentualPreco() : BigDecimal.ZERO);
        Global.venda.setDescontoTabelaPreco(tabela != null ? tabela.getPercentualPreco() : BigDecimal.ZERO);
        Global.venda.setTabelaPreco(tabela != null ? tabela.getTabelaPreco() : "");
        PrincipalView.lblTabelaPreco.setText(tabela != null ? tabela.getTabelaPreco() : "Sem tabela definida (Ctrl + F3)");
    }

    public static void abrirObservacao() {
        // Opens prefilled with the current note, and anything but OK keeps it. Without an open
        // sale the note stays only in Global, and finalizarPrevenda copies it into the sale later.
        JTextArea texto = new JTextArea(Global.observacaoVenda, 6, 40);
        texto.setLineWrap(true);
        if (JOptionPane.showConfirmDialog(PrincipalView.getPrincipal(), new JScrollPane(texto), "Observação", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        Global.observacaoVenda = texto.getText();
        Global.venda.setObservacao(texto.getText());
        if (Global.cupomAberto) {
            VendaDAO.atualizaVenda(Global.venda.getVendaUnicoId());
        }
    }

    // ------------------------------------------------------------------ finishing

    public static void finalizarPrevenda(int situacao) {
        // situacao comes from F7 (4), F8 (5) or Recebimento's isFinalizar. Finishing is refused
        // without an open sale or with no items.
        if (!Global.cupomAberto || Global.venda.getNumeroItens() == 0) {
            JOptionPane.showMessageDialog(PrincipalView.getPrincipal(), "Nenhum item lançado", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // A required client or seller is asked for here. Closing the search without a choice stops
        // finishing and leaves the sale open.
        if (Global.isSempreSolicitarCliente && Global.clienteSelecionado == null) {
            pesquisarCliente(false);
            if (Global.clienteSelecionado == null) {
                return;
            }
        }
        if (Global.isSempreSolicitarVendedor && Global.vendedorSelecionado == null) {
            pesquisarVendedor(true);
            if (Global.vendedorSelecionado == null) {
                return;
            }
        }
        Global.venda.setObservacao(Global.observacaoVenda);
        VendaDAO.atualizaVenda(Global.venda.getVendaUnicoId());
        VendaDAO.finalizaVenda(Global.venda, situacao);
        String vendaUnicoId = Global.venda.getVendaUnicoId();

        // Preset to 1, so closing TransmissaoPedido without a choice prints nothing; 2 prints A4
        // and 3 the configured size.
        Global.acaoFinalizacao = 1;
        new TransmissaoPedido(PrincipalView.getPrincipal(), true).setVisible(true);
        if (Global.acaoFinalizacao == 2) {
            ImprimirVenda.imprimir(vendaUnicoId, TamanhoImpressao.IMP_A4);
        } else if (Global.acaoFinalizacao == 3) {
            ImprimirVenda.imprimir(vendaUnicoId, Global.tamanhoImpressao);
        }
        // A new sale always follows, whatever was printed.
        novaVenda();
    }

    public static void irFinalizacao() {
        if (!Global.cupomAberto || Global.venda.getNumeroItens() == 0) {
            JOptionPane.showMessageDialog(PrincipalView.getPrincipal(), "Nenhum item lançado", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The sale is saved and the freight reset before Recebimento opens with the sale total.
        VendaDAO.atualizaVenda(Global.venda.getVendaUnicoId());
        Global.isLancouFrete = false;
        Global.valorFrete = BigDecimal.ZERO;
        Recebimento recebimento = new Recebimento(PrincipalView.getPrincipal(), Global.venda.getValorTotalVenda(), false);
        recebimento.setVisible(true);
        if (recebimento.isFinalizar > 0) {
            // The finishing discount and surcharge, 0 when null, go to VendaDAO before the sale is
            // finished with the situacao Recebimento chose.
            VendaDAO.carregaPercentualAcrescimoDescontoProdutos(zeroSeNulo(Global.venda.getDescontoFinalizacao()), zeroSeNulo(Global.venda.getAcrescimoFinalizacao()));
            finalizarPrevenda(recebimento.isFinalizar);
        } else {
            // Recebimento may have changed the client, so the panel and totals are redrawn.
            mostraCliente();
            atualizaTotais();
            PrincipalView.txtCodBarras.requestFocus();
        }
    }

    public static Pessoa abrePesquisaTransportador() {
        // A fresh dialog rather than the shared pesquisaCliente, so the transporter flag never
        // carries into the client search.
        PesquisaCliente pesquisa = new PesquisaCliente(PrincipalView.getPrincipal(), true);
        pesquisa.isTransportador = true;
        pesquisa.abrePesquisa("");
        pesquisa.setVisible(true);
        return pesquisa.getPessoaSelecionada();
    }

    public static void cancelarVenda() {
        if (Global.cupomAberto) {
            String[] opcoes = {"Sim", "Não"};
            // The default button is "Não". Only "Sim", at index 0 and so YES_OPTION, cancels the
            // sale and clears the screen.
            if (JOptionPane.showOptionDialog(PrincipalView.getPrincipal(), "Deseja cancelar a pré venda?", "Atenção", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[1]) == JOptionPane.YES_OPTION) {
                VendaDAO.cancelarVenda(Global.venda, "Cancelamento de pré venda");
                novaVenda();
            }
            return;
        }
        // With no sale open, the sale search opens in its cancel mode.
        PesquisaVenda pesquisa = new PesquisaVenda(PrincipalView.getPrincipal(), true);
        pesquisa.abrePesquisa("", true);
        pesquisa.setVisible(true);
        // The cancel mode also offers "Carregar pré venda".
        mostraVendaCarregada();
    }

    /**
     * An open sale is kept as a pre-sale before another one is loaded.
     */
    public static void carregarVenda() {
        if (Global.cupomAberto) {
            // Situacao 4 is the same one F7 uses.
            VendaDAO.finalizaVenda(Global.venda, 4);
            novaVenda();
        }
        // Cleared so that a loaded sale without a client shows none.
        Global.clienteSelecionado = null;
        PesquisaVenda pesquisa = new PesquisaVenda(PrincipalView.getPrincipal(), true);
        pesquisa.abrePesquisa("", false);
        pesquisa.setVisible(true);
        mostraVendaCarregada();
    }

    /**
     * PesquisaVenda leaves the loaded sale in Global only; the screen and the table are rebuilt here.
     */
    private static void mostraVendaCarregada() {
        // No sale is open when nothing was loaded.
        if (!Global.cupomAberto) {
            return;
        }
        PrincipalView.dtm.setLinhas(Global.venda.getItens());
        PrincipalView.lblNumPedido.setText(Integer.toString(Global.venda.getVendaId()));
        mostraCliente();
        // The loaded sale's table is read again by id, so new items are priced by it.
        Global.tabelaPreco = Global.venda.getProdutoTabelaPrecoId() > 0 ? ProdutoDAO.tabelasDePrecoById(Global.venda.getProdutoTabelaPrecoId(), Global.idEmpresa) : null;
        aplicaTabelaNaVenda();
        // The note and freight are copied into Global, where finishing and the note dialog read
        // them.
        Global.observacaoVenda = Global.venda.getObservacao() != null ? Global.venda.getObservacao() : "";
        Global.valorFrete = zeroSeNulo(Global.venda.getValorFrete());
        VendaDAO.atualizaVenda(Global.venda.getVendaUnicoId());
        atualizaTotais();
    }
}
