/*
 * Mutable bean for one sellable product, filled field by field through setters because only the
 * default constructor exists. Until a setter runs, ints read 0, booleans false, and BigDecimals
 * and Strings null; only getMultiplicador and getPercentualPreco turn a missing number into a
 * usable default. A product may carry one chosen variant in produtoGrade, and stock control is
 * held twice, as controleEstoque and isControleEstoque, with nothing keeping the two in step.
 */
package br.com.solravo.veloprevenda.model;

import java.math.BigDecimal;

/**
 * Product as read by ProdutoDAO for selling (pesquisaProduto) or for the search list
 * (pesquisaProdutos, which fills fewer fields). controleEstoque and isControleEstoque hold the same
 * column as boolean and int.
 */
public class Produto {

    private int produtoId;
    private String produto;
    private int produtoGrupoId;
    private String grupo;
    private int produtoMarcaId;
    private String marca;
    private String unidade;
    private String codBarras;
    /**
     * Raw value as set, possibly null or zero; read it through getMultiplicador, which substitutes
     * 1.
     */
    private BigDecimal multiplicador;
    private String ncm;
    private String cest;
    /**
     * Int with default 0; nothing here checks its range.
     */
    private int casaDecimal;
    /**
     * balanca and balancaCheckout are two independent flags, both false by default.
     */
    private boolean balanca;
    private boolean balancaCheckout;
    /**
     * The price and cost fields have plain getters, so they come back null when a loader did not
     * set them; check for null before doing arithmetic with them.
     */
    private BigDecimal precoVenda;
    private BigDecimal precoMinimo;
    private BigDecimal precoCusto;
    /**
     * Boolean view of stock control; setControleEstoque does not touch isControleEstoque, so a
     * change made through one is not seen through the other.
     */
    private boolean controleEstoque;
    /**
     * Numeric stock; estoqueFormatado holds a separately set text form and is not derived from
     * this value.
     */
    private BigDecimal quantidadeEstoque;
    /**
     * Flag set apart from produtoGrade: grade may be true while produtoGrade is still null, and
     * the reverse.
     */
    private boolean grade;
    /**
     * Null unless a variant was attached; the short ProdutoGrade constructor serves a product
     * found by a variant's barcode.
     */
    private ProdutoGrade produtoGrade;
    private String cfopNfce;
    private int cstCsosnNfce;
    private int cstOrigem;
    private BigDecimal descontoMaximo;
    /**
     * Int form of the same column as controleEstoque, set independently.
     */
    private int isControleEstoque;
    /**
     * The tax fields stay null until set; no getter here defaults them to ZERO.
     */
    private BigDecimal impostoFederal;
    private BigDecimal impostoEstadual;
    private BigDecimal impostoMunicipal;
    private BigDecimal impostoImportado;
    private boolean precoAberto;
    private int isTipoPreco;
    private String urlImagem;
    private int tipoProduto;
    private int isKitDesmembrado;
    private int isKitOpcao;
    private int isTipoTabelaPreco;
    /**
     * Read through getPercentualPreco, which returns ZERO for null, so callers never see a null
     * percentage.
     */
    private BigDecimal percentualPreco;
    /**
     * Both price table ids read 0 when unset.
     */
    private int produtoTabelaPrecoId;
    private int produtoTabelaPrecoEspecialId;
    private String referencia;
    private String estoqueFormatado;
    private String localizacao;
    private String observacao;

    public int getProdutoId() {
        return produtoId;
    }

    public void setProdutoId(int produtoId) {
        this.produtoId = produtoId;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public void setProdutoGrupoId(int produtoGrupoId) {
        this.produtoGrupoId = produtoGrupoId;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public void setProdutoMarcaId(int produtoMarcaId) {
        this.produtoMarcaId = produtoMarcaId;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public String getCodBarras() {
        return codBarras;
    }

    public void setCodBarras(String codBarras) {
        this.codBarras = codBarras;
    }

    // Quantity factor of the scanned barcode (e.g. a box of 12). Missing or zero counts as 1.
    public BigDecimal getMultiplicador() {
        // Example: a stored 12 gives 12, while 0 or null gives 1; a negative value is returned as
        // is, since only signum 0 is replaced. Returning ONE keeps quantity times multiplier from
        // collapsing to zero or failing on null.
        return multiplicador == null || multiplicador.signum() == 0 ? BigDecimal.ONE : multiplicador;
    }

    public void setMultiplicador(BigDecimal multiplicador) {
        // Stores the value unchanged, zero and null included; the default is applied only on read.
        this.multiplicador = multiplicador;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    public int getCasaDecimal() {
        return casaDecimal;
    }

    public void setCasaDecimal(int casaDecimal) {
        this.casaDecimal = casaDecimal;
    }

    public boolean isBalanca() {
        return balanca;
    }

    public void setBalanca(boolean balanca) {
        this.balanca = balanca;
    }

    public boolean isBalancaCheckout() {
        return balancaCheckout;
    }

    public void setBalancaCheckout(boolean balancaCheckout) {
        this.balancaCheckout = balancaCheckout;
    }

    public BigDecimal getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(BigDecimal precoVenda) {
        this.precoVenda = precoVenda;
    }

    public BigDecimal getPrecoMinimo() {
        return precoMinimo;
    }

    public void setPrecoMinimo(BigDecimal precoMinimo) {
        this.precoMinimo = precoMinimo;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal precoCusto) {
        this.precoCusto = precoCusto;
    }

    /**
     * Reads only the boolean field, never isControleEstoque.
     */
    public boolean isControleEstoque() {
        return controleEstoque;
    }

    public void setControleEstoque(boolean controleEstoque) {
        this.controleEstoque = controleEstoque;
    }

    public BigDecimal getQuantidadeEstoque() {
        return quantidadeEstoque;
    }

    public void setQuantidadeEstoque(BigDecimal quantidadeEstoque) {
        this.quantidadeEstoque = quantidadeEstoque;
    }

    public boolean isGrade() {
        return grade;
    }

    public void setGrade(boolean grade) {
        this.grade = grade;
    }

    /**
     * May return null; test it before reading the variant's barcode or price.
     */
    public ProdutoGrade getProdutoGrade() {
        return produtoGrade;
    }

    /**
     * Stores the reference itself, so later changes made to that ProdutoGrade are seen through
     * this product.
     */
    public void setProdutoGrade(ProdutoGrade produtoGrade) {
        this.produtoGrade = produtoGrade;
    }

    public String getCfopNfce() {
        return cfopNfce;
    }

    public void setCfopNfce(String cfopNfce) {
        this.cfopNfce = cfopNfce;
    }

    public int getCstCsosnNfce() {
        return cstCsosnNfce;
    }

    public void setCstCsosnNfce(int cstCsosnNfce) {
        this.cstCsosnNfce = cstCsosnNfce;
    }

    public int getCstOrigem() {
        return cstOrigem;
    }

    public void setCstOrigem(int cstOrigem) {
        this.cstOrigem = cstOrigem;
    }

    public BigDecimal getDescontoMaximo() {
        return descontoMaximo;
    }

    public void setDescontoMaximo(BigDecimal descontoMaximo) {
        this.descontoMaximo = descontoMaximo;
    }

    /**
     * Reads only the int field, never controleEstoque.
     */
    public int getIsControleEstoque() {
        return isControleEstoque;
    }

    public void setIsControleEstoque(int isControleEstoque) {
        this.isControleEstoque = isControleEstoque;
    }

    public BigDecimal getImpostoFederal() {
        return impostoFederal;
    }

    public void setImpostoFederal(BigDecimal impostoFederal) {
        this.impostoFederal = impostoFederal;
    }

    public BigDecimal getImpostoEstadual() {
        return impostoEstadual;
    }

    public void setImpostoEstadual(BigDecimal impostoEstadual) {
        this.impostoEstadual = impostoEstadual;
    }

    public BigDecimal getImpostoMunicipal() {
        return impostoMunicipal;
    }

    public void setImpostoMunicipal(BigDecimal impostoMunicipal) {
        this.impostoMunicipal = impostoMunicipal;
    }

    public BigDecimal getImpostoImportado() {
        return impostoImportado;
    }

    public void setImpostoImportado(BigDecimal impostoImportado) {
        this.impostoImportado = impostoImportado;
    }

    public boolean isPrecoAberto() {
        return precoAberto;
    }

    public void setPrecoAberto(boolean precoAberto) {
        this.precoAberto = precoAberto;
    }

    /**
     * isTipoPreco and isTipoTabelaPreco are separate ints with separate setters; both start at 0.
     */
    public int getIsTipoPreco() {
        return isTipoPreco;
    }

    public void setIsTipoPreco(int isTipoPreco) {
        this.isTipoPreco = isTipoPreco;
    }

    public String getUrlImagem() {
        return urlImagem;
    }

    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    public int getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(int tipoProduto) {
        this.tipoProduto = tipoProduto;
    }

    public int getIsKitDesmembrado() {
        return isKitDesmembrado;
    }

    public void setIsKitDesmembrado(int isKitDesmembrado) {
        this.isKitDesmembrado = isKitDesmembrado;
    }

    public int getIsKitOpcao() {
        return isKitOpcao;
    }

    public void setIsKitOpcao(int isKitOpcao) {
        this.isKitOpcao = isKitOpcao;
    }

    public int getIsTipoTabelaPreco() {
        return isTipoTabelaPreco;
    }

    public void setIsTipoTabelaPreco(int isTipoTabelaPreco) {
        this.isTipoTabelaPreco = isTipoTabelaPreco;
    }

    /**
     * A stored 0 and a missing value both read as ZERO here, so callers cannot tell them apart.
     */
    public BigDecimal getPercentualPreco() {
        // Same null-to-ZERO rule as Item.getPercentualPreco.
        return percentualPreco == null ? BigDecimal.ZERO : percentualPreco;
    }

    public void setPercentualPreco(BigDecimal percentualPreco) {
        // Stores null as given; the conversion to ZERO happens only on read.
        this.percentualPreco = percentualPreco;
    }

    public int getProdutoTabelaPrecoId() {
        return produtoTabelaPrecoId;
    }

    public void setProdutoTabelaPrecoId(int produtoTabelaPrecoId) {
        this.produtoTabelaPrecoId = produtoTabelaPrecoId;
    }

    public int getProdutoTabelaPrecoEspecialId() {
        return produtoTabelaPrecoEspecialId;
    }

    public void setProdutoTabelaPrecoEspecialId(int produtoTabelaPrecoEspecialId) {
        this.produtoTabelaPrecoEspecialId = produtoTabelaPrecoEspecialId;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    /**
     * Text set separately from quantidadeEstoque, so the two can disagree if only one is updated.
     */
    public String getEstoqueFormatado() {
        return estoqueFormatado;
    }

    public void setEstoqueFormatado(String estoqueFormatado) {
        this.estoqueFormatado = estoqueFormatado;
    }

    public String getLocalizacao() {
        return localizacao;
    }

    public void setLocalizacao(String localizacao) {
        this.localizacao = localizacao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
}
