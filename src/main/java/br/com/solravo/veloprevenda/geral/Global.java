/*
 * Keeps the sales application's shared state in public static fields: look-and-feel values,
 * printer, drawer and scale settings, the connected user and company, and the sale in progress
 * with its customer, seller, discount, surcharge and freight values. Any code can read or
 * overwrite these fields directly and nothing synchronizes them, so a value is whatever was last
 * written. limpaVenda resets the per-sale part before a new sale. Static helpers validate CPF/CNPJ
 * check digits, wrap an int in a random-padded hex string, count decimal places and open the logo
 * stream for report parameters.
 */
package br.com.solravo.veloprevenda.geral;

import br.com.solravo.veloprevenda.model.ElevaEmpresa;
import br.com.solravo.veloprevenda.model.ElevaUsuario;
import br.com.solravo.veloprevenda.model.FormaRecebimento;
import br.com.solravo.veloprevenda.model.Item;
import br.com.solravo.veloprevenda.model.Pessoa;
import br.com.solravo.veloprevenda.model.Produto;
import br.com.solravo.veloprevenda.model.ProdutoTabelaPreco;
import br.com.solravo.veloprevenda.model.Venda;
import br.com.solravo.veloprevenda.print.TamanhoImpressao;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

public class Global {

    public static final Toolkit toolkit = Toolkit.getDefaultToolkit();
    public static final Dimension screenSize = toolkit.getScreenSize();

    public static Color corTextoPadrao = new Color(112, 112, 112);
    public static Font fontTextoPadrao = new Font("Tahoma", Font.BOLD, 14);
    public static JDialog jdviewer;
    public static final ImageIcon imageicon = new ImageIcon(Global.class.getResource("/imgs/logo.png"));
    public static final Color corButton1 = new Color(7368816);
    public static boolean executando = false;
    public static boolean isSempreSolicitarVendedor=false;
    public static boolean isSempreSolicitarCliente=false;
    public static int produtoEstoqueId=1;
    public static String urlLogoImpressaoA4 ="";
    public static String logoImpressaoA4 ="";
    public static String urlLogoImpressaoCupom ="";
    public static String logoImpressaoCupom ="";
    public static int posicaoLogoImpressaoA4=0;
    public static int posicaoLogoImpressaoCupom=0;

    public static String hostLocal ="localhost";
    public static String baseLocal ="pdv";
    /**
     * Formatadores de Dados a serem utilizados
     */
    public static final NumberFormat formataValor = new DecimalFormat("#####0.00");
    public static final SimpleDateFormat formataData = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat gravaData = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Uses the JVM's default locale, so the currency symbol and separators change with it.
     */
    public static final NumberFormat formataDinheiro = NumberFormat.getCurrencyInstance();
    // indexado pelo número de casas decimais (0 a 4)
    public static final NumberFormat[] formataQtd = {
        new DecimalFormat("#####0"),
        new DecimalFormat("#####0.0"),
        new DecimalFormat("#####0.00"),
        new DecimalFormat("#####0.000"),
        new DecimalFormat("#####0.0000")
    };
    public static ElevaUsuario usuarioConectado = null;
    public static ElevaEmpresa elevaEmpresa;
    public static br.com.solravo.veloprevenda.model.Venda venda;
    public static boolean isImagemProdutos = false; // exibir imagens dos produtos
    public static String cnpjEmpresa;
    public static int veloId;
    public static String subdominio;
    public static String impressoraSelecionada;
    public static boolean mostrarPreview = false;//mostrar preview do relatorio
    public static int numVias;//Numero de copias da impressão
    public static int impressoraModelo = 0;
    public static boolean isGaveta = false;//Se existe gaveta conectada
    public static TamanhoImpressao tamanhoImpressao =TamanhoImpressao.IMP_80MM;
    public static int impressoraMargemEsquerda = 4;//Margem esquerda Para impressora
    public static int idEmpresa = 1;
    public static boolean permiteCodBarrasComLetra = false;//permite que seja digitado letras no código de barras
    public static boolean permiteVendaSemEstoque = true; // permite a venda de produtos sem estoque
    public static boolean isObrigCpfCnpjCadCliente = false; // define se é obrigatorio o cpf no cadastro de um cliente
    public static boolean isObrigEnderecoCadCliente = false; // define se é obrigatorio o endereco na tela de cadastro
    public static boolean isVerificarCpfCnpjCliente = true; //verifica se o cpf/cnpj é valido
    public static boolean isPassarQtdListagem = false;
    public static boolean isPassarPrecoListagem = false;
    public static boolean isPassarQtdBarras = false;
    public static boolean isPassarPrecoBarras = false;
    public static boolean isUsuarioAsVendedor = false; //Coloca o usuario logado como sendo o vendedor

    public static Pessoa usuarioVendedor;

    public static Pessoa clienteSelecionado = null;
    public static Pessoa vendedorSelecionado = null;
    public static ProdutoTabelaPreco tabelaPreco = null;
    public static String cpfCliente = "";
    public static Produto produtoSelecionado;
    public static boolean cupomAberto = false;
    public static int itemCancelar = 0;
    public static boolean isCancelarItem = false;
    public static int isImprimirDescontoItensPedido = 0;
    public static boolean isParametroEstoqueSeparado=false;
    public static String observacaoVenda = "";
    public static boolean isCancelarPedido = false;
    public static int acaoFinalizacao = 0;//Acao de abertura da janela de finalização
    public static int defPaisId;
    public static String defEstadoSigla;
    public static int defEstadoId;
    public static int defMunicipioId;
    public static int defTipoLogradouroId;
    public static char digitoBalanca='2';
    public static int numDigitoProduto=4;
    public static int pesoPreco=1;

    public static int numDigitoPrecoPeso=7;
    public static int balancaCasaDecimal=2;
    
    public static int isAbrirDesconto = 0;
    public static Item itemDesconto=null;
    public static boolean isLancouDesconto=false;
    /**
     * Unlike valorFrete, the discount and surcharge BigDecimal fields start null, so readers must
     * check them before doing arithmetic.
     */
    public static BigDecimal percentualDesconto;
    public static BigDecimal valorDesconto;
    public static BigDecimal valorFinalDesconto;
    
    public static int isAbrirAcrescimo = 0;
    public static Item itemAcrescimo=null;
    public static boolean isLancouAcrescimo=false;
    public static BigDecimal valorFinalAcrescimo;
    public static BigDecimal percentualAcrescimo;
    public static BigDecimal valorAcrescimo;
    public static boolean isLancouFrete=false;
    public static BigDecimal valorFrete=BigDecimal.ZERO;
    public static List<FormaRecebimento> formasRecebimento;
    public static int tipoBalanca;
    public static String portaBalanca;
    public static int velocidadePortaBalanca=9600;
    public static String imagemLogo;

    public static int isCustom;
    public static String veloIdCrypt;

    /**
     * Replaces venda with a fresh Venda and clears the customer, CPF text, seller, open-receipt
     * flag, finishing action, cancel flag and observation; discount, surcharge, freight, price
     * table and selected product fields are not touched here.
     */
    public static void limpaVenda() {
        venda = new Venda();
        clienteSelecionado = null;
        cpfCliente = "";
        vendedorSelecionado = null;
        cupomAberto = false;
        acaoFinalizacao = 0;
        isCancelarPedido = false;
        observacaoVenda = "";
    }

    /**
     * Concatenates six random characters, one multiplier digit, one hex-length digit, the hex of
     * number times multiplier, and four random characters. Example: 10 with multiplier 3 gives 30,
     * hex "1e", so the result is six random chars + "3" + "2" + "1e" + four random chars.
     */
    public static String encryptIntPdv(int number) {
        SecureRandom random = new SecureRandom();
        String inicio = Global.randomString(6);
        String fim = Global.randomString(4);
        // nextInt(7) gives 0..6, so the multiplier is 2..8 and always one character, which keeps
        // the layout at fixed positions.
        int multiplicador = random.nextInt(7) + 2;
        // The product wraps on int overflow, and toHexString prints the two's-complement bits, so
        // a negative product gives eight hex digits.
        String hexa = Integer.toHexString(number * multiplicador);
        String qtdChars = String.valueOf(hexa.length());
        String cripto = inicio + String.valueOf(multiplicador) + qtdChars + hexa + fim;
        return cripto;
    }

    /**
     * Strips trailing zeros and counts the characters after the point in plain notation. Example:
     * 1.500 becomes "1.5", point at index 1, length 3, so 3 - 1 - 1 = 1; 100 strips to 1E+2 but
     * prints as "100", giving 0.
     */
    public static int getNumberOfDecimalPlaces(BigDecimal bigDecimal) {
        String string = bigDecimal.stripTrailingZeros().toPlainString();
        int index = string.indexOf(".");
        return index < 0 ? 0 : string.length() - index - 1;
    }

    /**
     * isCpf selects an 11-digit CPF check or, when false, a 14-digit CNPJ check; the result is
     * true only when the recomputed check digits equal the last two digits and the number is not
     * one repeated digit. A null cpf throws NullPointerException at the first replaceAll.
     */
    public static boolean validaCPF(boolean isCpf, String cpf) {
        // Only dots, hyphens and slashes are removed; any other non-digit in a parsed position
        // makes Integer.parseInt throw NumberFormatException.
        String strCpf = cpf.replaceAll("\\.", "");
        strCpf = strCpf.replaceAll("-", "");
        strCpf = strCpf.replaceAll("/", "");
        if (isCpf) {
            if (strCpf.length() != 11) {
                return false;
            }
            int d2 = 0, d1 = 0, resto = 0, digito2 = 0, digito1 = 0;
            // Runs nCount 1 to 9 over the first nine digits, weighting them 10 down to 2 for the
            // first check digit and 11 down to 3 for the second.
            for (int nCount = 1; nCount < strCpf.length() - 1; nCount++) {
                int digitoCPF = Integer.parseInt(strCpf.substring(nCount - 1, nCount));
                d1 = d1 + (11 - nCount) * digitoCPF;
                d2 = d2 + (12 - nCount) * digitoCPF;
            };
            // A remainder below 2 gives digit 0, otherwise 11 minus it; for example d1 = 162
            // leaves 162 % 11 = 8, so digito1 = 3.
            resto = (d1 % 11);
            if (resto < 2) {
                digito1 = 0;
            } else {
                digito1 = 11 - resto;
            }
            // The second check digit also weights the first one by 2, so the first must be
            // computed before this step.
            d2 += 2 * digito1;
            resto = (d2 % 11);
            if (resto < 2) {
                digito2 = 0;
            } else {
                digito2 = 11 - resto;
            }
            String nDigVerific = strCpf.substring(strCpf.length() - 2, strCpf.length());
            String nDigResult = String.valueOf(digito1) + String.valueOf(digito2);
            // Repeated-digit numbers such as 11111111111 pass the checksum (both digits come out
            // 1), so they are rejected explicitly.
            return nDigVerific.equals(nDigResult) && !strCpf.equals("00000000000")
                    && !strCpf.equals("11111111111") && !strCpf.equals("22222222222")
                    && !strCpf.equals("33333333333") && !strCpf.equals("44444444444")
                    && !strCpf.equals("55555555555") && !strCpf.equals("66666666666")
                    && !strCpf.equals("77777777777") && !strCpf.equals("88888888888")
                    && !strCpf.equals("99999999999");
        }// CNPJ
        // calcularDigito aligns these weights to the right, so 12 digits use 5,4,3,2,9 down to 2
        // and 13 digits use all thirteen.
        int[] pesoCNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
        if (strCpf.equals("00000000000000")
                || strCpf.equals("11111111111111")
                || strCpf.equals("22222222222222")
                || strCpf.equals("33333333333333")
                || strCpf.equals("44444444444444")
                || strCpf.equals("55555555555555")
                || strCpf.equals("66666666666666")
                || strCpf.equals("77777777777777")
                || strCpf.equals("88888888888888")
                || strCpf.equals("99999999999999")
                || (strCpf.length() != 14)) {
            return false;
        }
        Integer digito1 = calcularDigito(strCpf.substring(0, 12),
                pesoCNPJ);
        Integer digito2 = calcularDigito(strCpf.substring(0, 12) + digito1,
                pesoCNPJ);
        strCpf.equals(strCpf.substring(0, 12) + digito1.toString()
                + digito2.toString());
        return strCpf.equals(strCpf.substring(0, 12) + digito1.toString()
                + digito2.toString());
    }

    /**
     * Sums each digit times the weight at the same distance from the end of peso, then turns 11
     * minus the sum mod 11 into a digit. Example: a sum of 60 leaves 60 % 11 = 5, giving 6.
     */
    private static int calcularDigito(String str, int[] peso) {
        int soma = 0;
        for (int indice = str.length() - 1; indice >= 0; indice--) {
            int digito = Integer.parseInt(str.substring(indice, indice + 1));
            soma += digito * peso[peso.length - str.length() + indice];
        }
        // Remainders 0 and 1 give 11 and 10, which are not single digits, so both become 0.
        soma = 11 - soma % 11;
        return soma > 9 ? 0 : soma;
    }

    /**
     * Builds the same layout as encryptIntPdv, with a fresh random prefix, suffix and multiplier
     * on each call.
     */
    public static String encryptInt(int number) {
        SecureRandom random = new SecureRandom();
        String inicio = Global.randomString(6);
        String fim = Global.randomString(4);
        int multiplicador = random.nextInt(7) + 2;
        String hexa = Integer.toHexString(number * multiplicador);
        String qtdChars = String.valueOf(hexa.length());
        String cripto = inicio + String.valueOf(multiplicador) + qtdChars + hexa + fim;
        return cripto;
    }

    /**
     * Picks each character independently from the 36 lowercase letters and digits; tamanho 0
     * returns an empty string and a negative tamanho makes the StringBuilder constructor throw.
     */
    public static String randomString(int tamanho) {
        String padrao = "0123456789abcdefghijklmnopqrstuvwxyz";
        SecureRandom rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder(tamanho);
        for (int i = 0; i < tamanho; i++) {
            sb.append(padrao.charAt(rnd.nextInt(padrao.length())));
        }
        return sb.toString();
    }

    /**
     * Returns a raw map with "Logo" holding an open FileInputStream and, for A4 and 80 mm,
     * "isLogo" holding the matching position as text; with no logo path set the map is empty. A
     * null tamanhoImpressao makes the switch throw NullPointerException.
     */
    public static HashMap getLogosImpressao(TamanhoImpressao tamanhoImpressao) {
        HashMap parametros = new HashMap();
        switch (tamanhoImpressao) {
            case IMP_A4:
                if (Global.logoImpressaoA4 != null && !Global.logoImpressaoA4.equalsIgnoreCase("")) {
                    try {
                        // If the file cannot be opened the exception is swallowed before either
                        // key is put; the stream is not closed here, so whoever consumes the map
                        // owns it.
                        parametros.put("Logo", new FileInputStream(new File(Global.logoImpressaoA4)));
                        parametros.put("isLogo", Integer.toString(Global.posicaoLogoImpressaoA4));
                    } catch (Exception ex) {
                    }
                }
                break;
            case IMP_80MM:
                if (Global.logoImpressaoCupom != null && !Global.logoImpressaoCupom.equalsIgnoreCase("")) {
                    try {
                        parametros.put("Logo", new FileInputStream(new File(Global.logoImpressaoCupom)));
                        parametros.put("isLogo", Integer.toString(Global.posicaoLogoImpressaoCupom));
                    } catch (Exception ex) {
                    }
                }
                break;
            // Any other size falls back to the receipt logo but leaves out "isLogo".
            default:
                if (Global.logoImpressaoCupom != null && !Global.logoImpressaoCupom.equalsIgnoreCase("")) {
                    try {
                        parametros.put("Logo", new FileInputStream(new File(Global.logoImpressaoCupom)));
                    } catch (Exception ex) {
                    }
                }
                break;
        }
        return parametros;
    }
}
