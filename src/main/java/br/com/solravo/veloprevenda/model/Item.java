/*
 * Holds one sale line: product identity, quantity, unit and total prices, discounts, surcharges,
 * price-table data, tax codes and rates, and cancellation details. Most members are plain
 * accessors. The logic sits in atualizaValorTotal, which rebuilds valorTotal from
 * valorUnitarioOriginal, quantidade and the total surcharge and discount; in
 * getQuantidadeFormatada, which builds display text; and in the four tax-amount getters, which
 * compute from valorTotal when no positive amount is stored. Because those getters read
 * valorTotal, call atualizaValorTotal after changing quantity or prices and before reading a
 * computed tax.
 */
package br.com.solravo.veloprevenda.model;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Item {

    private String vendaUnicoId;
    private int produtoId;
    private int elevaUsuarioVendedorId;
    /**
     * Money fields start at BigDecimal.ZERO, so atualizaValorTotal works on a fresh item. The
     * constructors overwrite them with whatever is passed, including null.
     */
    private BigDecimal valorUnitario = BigDecimal.ZERO;
    private BigDecimal valorTotal = BigDecimal.ZERO;
    private BigDecimal quantidade = BigDecimal.ZERO;
    private String quantidadeFormatada;
    private String descricao;
    private BigDecimal valorAcrescimoTotal = BigDecimal.ZERO;
    /**
     * Only valorAcrescimoTotal feeds atualizaValorTotal. The unit surcharge is stored and returned
     * as given.
     */
    private BigDecimal valorAcrescimoUnitario = BigDecimal.ZERO;

    private int produtoGradeId;
    /**
     * An int flag; the six-argument constructor sets it to 0 and the long constructor copies its
     * argument.
     */
    private int isCancelado;
    /**
     * Base price for atualizaValorTotal and for the price shown by getQuantidadeFormatada.
     * valorUnitario plays no part in either.
     */
    private BigDecimal valorUnitarioOriginal = BigDecimal.ZERO;
    private BigDecimal precoVenda = BigDecimal.ZERO;


    private int isTipoPreco;
    private BigDecimal precoCusto = BigDecimal.ZERO;
    private int produtoTabelaPrecoId;
    /**
     * Starts as an empty string rather than null, so reading it on a fresh item never yields null.
     */
    private String produtoTabelaPreco = "";
    private int produtoTabelaPrecoEspecialId;
    /**
     * Defaults to 1 for the no-arg and six-argument constructors. Only the long constructor and
     * the setter change it.
     */
    private int produtoEstoqueId = 1;
    private BigDecimal percentualPreco = BigDecimal.ZERO;
    private int isTipoTabelaPreco;
    private BigDecimal precoPromocao = BigDecimal.ZERO;
    private int vendaProdutoId;


    private BigDecimal valorDescontoUnitario = BigDecimal.ZERO;
    /**
     * atualizaValorTotal subtracts this total discount, not valorDescontoUnitario. Setting only
     * the unit discount leaves valorTotal undiscounted.
     */
    private BigDecimal valorDescontoTotal = BigDecimal.ZERO;
    private String unidade;
    private BigDecimal descontoMaximo = BigDecimal.ZERO;
    /**
     * Used as the index into formataQtd, so it must be 0 to 4. Any other value makes
     * getQuantidadeFormatada throw ArrayIndexOutOfBoundsException. The default 0 shows whole
     * numbers.
     */
    private int casaDecimal;
    private int isTipoPrecoOriginal;
    private int isPromocao;
    private String cfop;
    private BigDecimal aliquotaIcms = BigDecimal.ZERO;
    private int cstCsosn;
    private int cstOrigem;
    private String ncm;
    private String stCsosn;


    private String cest;
    private String codBarras;

    private String nomeVendedor;
    private int isSituacao;
    private String motivoCancelamento;
    private String produto;
    private String vendedor;
    private int numItem;
    /**
     * The four tax rates are percentages and start null. The tax-amount getters divide them by 100
     * whenever no positive amount is stored, so the matching rate must be set before such a read.
     */
    private BigDecimal impostoFederal;
    private BigDecimal impostoEstadual;
    private BigDecimal impostoMunicipal;
    private BigDecimal impostoImportado;
    /**
     * The stored tax amounts also start null, so each getter computes from valorTotal until its
     * setter stores a positive value.
     */
    private BigDecimal valorImpostoFederal;
    private BigDecimal valorImpostoMunicipal;
    private BigDecimal valorImpostoEstadual;
    private BigDecimal valorImpostoImportado;
    /**
     * Starts at 1 for every constructor; only the setter changes it.
     */
    private int isControleEstoque = 1;
    private int elevaUsuarioId;
    private int elevaEmpresaId;
    private String dataCancelamento;
    private String horaCancelamento;
    private String aliquota;
    private int elevaUsuarioCancelamentoId;
    private int elevaUsuarioDescontoId;

    private String cProdANP;
    /**
     * valorPartida, quantidadeTributavel and precoMinimo start null, unlike the ZERO-initialised
     * prices above. Their getters return them unchanged.
     */
    private BigDecimal valorPartida;
    private String unidadeTributavel;
    private BigDecimal quantidadeTributavel;
    private String produtoDesc;

    private BigDecimal precoMinimo;


    /**
     * A reference to the Produto the line came from, stored and returned as given.
     */
    private Produto produtoOrigem;

    // formato da quantidade indexado pelo numero de casas decimais (0 a 4)
    private final NumberFormat[] formataQtd = {new DecimalFormat("#####0"), new DecimalFormat("#####0.0"),
            new DecimalFormat("#####0.00"), new DecimalFormat("#####0.000"),
            new DecimalFormat("#####0.0000")};
    /**
     * Shows at least two and at most four decimals: 12.5 prints as 12.50, and 3.14159 prints as
     * 3.1416. As with formataQtd, the decimal separator comes from the default locale. Both
     * formatters are built per Item, not shared between items.
     */
    private final NumberFormat formataDinheiro = new DecimalFormat("#####0.00##");


    /**
     * Leaves every field at its declared default: money fields ZERO, tax rates and tax amounts
     * null, produtoEstoqueId 1.
     */
    public Item() {
    }

    /**
     * Sets only the listed fields. valorUnitarioOriginal stays ZERO and unidade stays null, so
     * calling atualizaValorTotal right after this constructor replaces the given valorTotal with
     * 0.00. getQuantidadeFormatada would print the unit as "null" and the price as 0.00.
     */
    public Item(int produtoId, int numItem, BigDecimal valorUnitario, BigDecimal valorTotal, BigDecimal quantidade, String produto) {

        this.produtoId = produtoId;
        this.valorUnitario = valorUnitario;
        this.valorTotal = valorTotal;
        this.quantidade = quantidade;
        this.produto = produto;
        this.numItem = numItem;
        this.isCancelado = 0;

    }


    /**
     * Copies each argument as given, with no checks. Fields outside this list keep their defaults,
     * including valorDescontoTotal, valorAcrescimoTotal and every tax field. A discount passed
     * here as valorDescontoUnitario therefore does not reduce the result of atualizaValorTotal.
     */
    public Item(String vendaUnicoId, int produtoId, int elevaUsuarioVendedorId, BigDecimal valorUnitario,
                BigDecimal valorTotal, BigDecimal quantidade, int isCancelado, int produtoGradeId, BigDecimal valorUnitarioOriginal,
                int produtoEstoqueId, int vendaProdutoId, BigDecimal valorDescontoUnitario, String produto, String unidade,
                BigDecimal descontoMaximo, int casaDecimal, int isTipoPrecoOriginal) {

        this.vendaUnicoId = vendaUnicoId;
        this.produtoId = produtoId;
        this.elevaUsuarioVendedorId = elevaUsuarioVendedorId;
        this.valorUnitario = valorUnitario;
        this.valorTotal = valorTotal;
        this.quantidade = quantidade;
        this.isCancelado = isCancelado;
        this.produtoGradeId = produtoGradeId;
        this.valorUnitarioOriginal = valorUnitarioOriginal;
        this.produtoEstoqueId = produtoEstoqueId;
        this.vendaProdutoId = vendaProdutoId;
        this.valorDescontoUnitario = valorDescontoUnitario;
        this.produto = produto;
        this.unidade = unidade;
        this.descontoMaximo = descontoMaximo;
        this.casaDecimal = casaDecimal;
        this.isTipoPrecoOriginal = isTipoPrecoOriginal;

    }

    public String getVendaUnicoId() {
        return vendaUnicoId;
    }

    public void setVendaUnicoId(String vendaUnicoId) {
        this.vendaUnicoId = vendaUnicoId;
    }

    public int getProdutoId() {
        return produtoId;
    }

    public void setProdutoId(int produtoId) {
        this.produtoId = produtoId;
    }

    public int getElevaUsuarioVendedorId() {
        return elevaUsuarioVendedorId;
    }

    public void setElevaUsuarioVendedorId(int elevaUsuarioVendedorId) {
        this.elevaUsuarioVendedorId = elevaUsuarioVendedorId;
    }

    public BigDecimal getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(BigDecimal valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getNumItem() {
        return numItem;
    }

    public void setNumItem(int numItem) {
        this.numItem = numItem;
    }

    public int getProdutoGradeId() {
        return produtoGradeId;
    }

    public void setProdutoGradeId(int produtoGradeId) {
        this.produtoGradeId = produtoGradeId;
    }

    public BigDecimal getValorUnitarioOriginal() {
        return valorUnitarioOriginal;
    }

    public void setValorUnitarioOriginal(BigDecimal valorUnitarioOriginal) {
        this.valorUnitarioOriginal = valorUnitarioOriginal;
    }

    public BigDecimal getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(BigDecimal precoVenda) {
        this.precoVenda = precoVenda;
    }

    public int getIsTipoPreco() {
        return isTipoPreco;
    }

    public void setIsTipoPreco(int isTipoPreco) {
        this.isTipoPreco = isTipoPreco;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal precoCusto) {
        this.precoCusto = precoCusto;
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

    public int getProdutoEstoqueId() {
        return produtoEstoqueId;
    }

    public void setProdutoEstoqueId(int produtoEstoqueId) {
        this.produtoEstoqueId = produtoEstoqueId;
    }

    public BigDecimal getPercentualPreco() {
        // Returns ZERO in place of null, so callers get a number even after
        // setPercentualPreco(null).
        return percentualPreco == null ? BigDecimal.ZERO : percentualPreco;
    }

    public void setPercentualPreco(BigDecimal percentualPreco) {
        this.percentualPreco = percentualPreco;
    }

    public int getIsTipoTabelaPreco() {
        return isTipoTabelaPreco;
    }

    public void setIsTipoTabelaPreco(int isTipoTabelaPreco) {
        this.isTipoTabelaPreco = isTipoTabelaPreco;
    }

    public BigDecimal getPrecoPromocao() {
        // Returns ZERO when the promotion price was set to null; a stored value is returned
        // unchanged.
        return precoPromocao == null ? BigDecimal.ZERO : precoPromocao;
    }

    public void setPrecoPromocao(BigDecimal precoPromocao) {
        this.precoPromocao = precoPromocao;
    }

    public int getVendaProdutoId() {
        return vendaProdutoId;
    }

    public void setVendaProdutoId(int vendaProdutoId) {
        this.vendaProdutoId = vendaProdutoId;
    }

    public BigDecimal getValorDescontoUnitario() {
        return valorDescontoUnitario;
    }

    public void setValorDescontoUnitario(BigDecimal valorDescontoUnitario) {
        this.valorDescontoUnitario = valorDescontoUnitario;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public BigDecimal getDescontoMaximo() {
        return descontoMaximo;
    }

    public void setDescontoMaximo(BigDecimal descontoMaximo) {
        this.descontoMaximo = descontoMaximo;
    }

    public int getCasaDecimal() {
        return casaDecimal;
    }

    public void setCasaDecimal(int casaDecimal) {
        this.casaDecimal = casaDecimal;
    }

    public int getIsPromocao() {
        return isPromocao;
    }

    public void setIsPromocao(int isPromocao) {
        this.isPromocao = isPromocao;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
    }

    public BigDecimal getAliquotaIcms() {
        return aliquotaIcms;
    }

    public void setAliquotaIcms(BigDecimal aliquotaIcms) {
        this.aliquotaIcms = aliquotaIcms;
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

    public String getCodBarras() {
        return codBarras;
    }

    public void setCodBarras(String codBarras) {
        this.codBarras = codBarras;
    }

    public int getIsTipoPrecoOriginal() {
        return isTipoPrecoOriginal;
    }

    public void setIsTipoPrecoOriginal(int isTipoPrecoOriginal) {
        this.isTipoPrecoOriginal = isTipoPrecoOriginal;
    }

    public String getNomeVendedor() {
        // Returns an empty string in place of null, so the name can be concatenated or displayed
        // without a null check.
        return nomeVendedor == null ? "" : nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public int getIsSituacao() {
        return isSituacao;
    }

    public void setIsSituacao(int isSituacao) {
        this.isSituacao = isSituacao;
    }

    public String getMotivoCancelamento() {
        return motivoCancelamento;
    }

    public void setMotivoCancelamento(String motivoCancelamento) {
        this.motivoCancelamento = motivoCancelamento;
    }

    public int getElevaUsuarioId() {
        return elevaUsuarioId;
    }

    public void setElevaUsuarioId(int elevaUsuarioId) {
        this.elevaUsuarioId = elevaUsuarioId;
    }

    public int getElevaEmpresaId() {
        return elevaEmpresaId;
    }

    public void setElevaEmpresaId(int elevaEmpresaId) {
        this.elevaEmpresaId = elevaEmpresaId;
    }

    public String getQuantidadeFormatada() {
        // Builds "quantity unit x price" on every call. For example, casaDecimal 3, quantidade
        // 1.5, unidade "KG" and valorUnitarioOriginal 12.5 give "1.500 KG x 12.50". The quantity
        // formatter rounds half-even, so 1.2345 at three places prints 1.234. A null quantity or
        // null original price cannot be formatted.
        return formataQtd[casaDecimal].format(this.getQuantidade()) + " " + unidade + " x " + this.formataDinheiro.format(this.valorUnitarioOriginal);
    }

    public void setQuantidadeFormatada(String quantidadeFormatada) {
        this.quantidadeFormatada = quantidadeFormatada;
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

    public BigDecimal getValorDescontoTotal() {
        return valorDescontoTotal;
    }

    public void setValorDescontoTotal(BigDecimal valorDescontoTotal) {
        this.valorDescontoTotal = valorDescontoTotal;
    }

    public int getCstCsosn() {
        return cstCsosn;
    }

    public void setCstCsosn(int cstCsosn) {
        this.cstCsosn = cstCsosn;
    }

    public int getCstOrigem() {
        return cstOrigem;
    }

    public void setCstOrigem(int cstOrigem) {
        this.cstOrigem = cstOrigem;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public int getIsControleEstoque() {
        return isControleEstoque;
    }

    public void setIsControleEstoque(int isControleEstoque) {
        this.isControleEstoque = isControleEstoque;
    }

    public String getProdutoTabelaPreco() {
        return produtoTabelaPreco;
    }

    public void setProdutoTabelaPreco(String produtoTabelaPreco) {
        this.produtoTabelaPreco = produtoTabelaPreco;
    }

    public int getIsCancelado() {
        return isCancelado;
    }

    public void setIsCancelado(int isCancelado) {
        this.isCancelado = isCancelado;
    }

    public BigDecimal getValorImpostoFederal() {
        // A stored amount that is null, zero or negative (compareTo < 1) counts as unset and is
        // recomputed from valorTotal and the rate, so the rate must then be non-null. The
        // percentage is divided exactly: valorTotal 50.00 at 13.45% uses 0.1345 and returns
        // 6.725000. The result keeps the scale of the product, not a two-place money scale.
        if (valorImpostoFederal == null || valorImpostoFederal.compareTo(BigDecimal.ZERO) < 1) {
            return this.valorTotal.multiply(this.impostoFederal.divide(new BigDecimal(100)));
        } else
            return valorImpostoFederal;
    }

    /**
     * Storing a positive amount makes getValorImpostoFederal return it as is. Storing zero, a
     * negative value or null brings back computation from the rate.
     */
    public void setValorImpostoFederal(BigDecimal valorImpostoFederal) {
        this.valorImpostoFederal = valorImpostoFederal;
    }

    public BigDecimal getValorImpostoMunicipal() {
        // Same rule as the federal getter, using impostoMunicipal. For example, valorTotal 20.00
        // at rate 2 gives 20.00 × 0.02 = 0.4000.
        if (valorImpostoMunicipal == null || valorImpostoMunicipal.compareTo(BigDecimal.ZERO) < 1) {
            return this.valorTotal.multiply(this.impostoMunicipal.divide(new BigDecimal(100)));
        } else
            return valorImpostoMunicipal;
    }

    public void setValorImpostoMunicipal(BigDecimal valorImpostoMunicipal) {
        this.valorImpostoMunicipal = valorImpostoMunicipal;
    }

    public BigDecimal getValorImpostoEstadual() {
        // Same rule using impostoEstadual. For example, valorTotal 100.00 at rate 18 gives
        // 18.0000. Because division by 100 always terminates, divide without a MathContext does
        // not throw here.
        if (valorImpostoEstadual == null || valorImpostoEstadual.compareTo(BigDecimal.ZERO) < 1) {
            return this.valorTotal.multiply(this.impostoEstadual.divide(new BigDecimal(100)));
        } else
            return valorImpostoEstadual;

    }

    public void setValorImpostoEstadual(BigDecimal valorImpostoEstadual) {
        this.valorImpostoEstadual = valorImpostoEstadual;
    }

    public BigDecimal getValorImpostoImportado() {
        // Same rule using impostoImportado; any stored positive amount takes precedence over the
        // rate.
        if (valorImpostoImportado == null || valorImpostoImportado.compareTo(BigDecimal.ZERO) < 1) {
            return this.valorTotal.multiply(this.impostoImportado.divide(new BigDecimal(100)));
        } else
            return valorImpostoImportado;

    }

    public void setValorImpostoImportado(BigDecimal valorImpostoImportado) {
        this.valorImpostoImportado = valorImpostoImportado;
    }

    public String getDataCancelamento() {
        return dataCancelamento;
    }

    public void setDataCancelamento(String dataCancelamento) {
        this.dataCancelamento = dataCancelamento;
    }

    public String getHoraCancelamento() {
        return horaCancelamento;
    }

    public void setHoraCancelamento(String horaCancelamento) {
        this.horaCancelamento = horaCancelamento;
    }

    public String getAliquota() {
        return aliquota;
    }

    public void setAliquota(String aliquota) {
        this.aliquota = aliquota;
    }

    public int getElevaUsuarioCancelamentoId() {
        return elevaUsuarioCancelamentoId;
    }

    public void setElevaUsuarioCancelamentoId(int elevaUsuarioCancelamentoId) {
        this.elevaUsuarioCancelamentoId = elevaUsuarioCancelamentoId;
    }

    public int getElevaUsuarioDescontoId() {
        return elevaUsuarioDescontoId;
    }

    public void setElevaUsuarioDescontoId(int elevaUsuarioDescontoId) {
        this.elevaUsuarioDescontoId = elevaUsuarioDescontoId;
    }

    public String getcProdANP() {
        return cProdANP;
    }

    public void setcProdANP(String cProdANP) {
        this.cProdANP = cProdANP;
    }

    public BigDecimal getValorPartida() {
        return valorPartida;
    }

    public void setValorPartida(BigDecimal valorPartida) {
        this.valorPartida = valorPartida;
    }

    public String getUnidadeTributavel() {
        return unidadeTributavel;
    }

    public void setUnidadeTributavel(String unidadeTributavel) {
        this.unidadeTributavel = unidadeTributavel;
    }

    public BigDecimal getQuantidadeTributavel() {
        return quantidadeTributavel;
    }

    public void setQuantidadeTributavel(BigDecimal quantidadeTributavel) {
        this.quantidadeTributavel = quantidadeTributavel;
    }

    public String getProdutoDesc() {
        return produtoDesc;
    }

    public void setProdutoDesc(String produtoDesc) {
        this.produtoDesc = produtoDesc;
    }

    public String getStCsosn() {
        return stCsosn;
    }

    public void setStCsosn(String stCsosn) {
        this.stCsosn = stCsosn;
    }

    public BigDecimal getValorAcrescimoTotal() {
        return valorAcrescimoTotal;
    }

    public void setValorAcrescimoTotal(BigDecimal valorAcrescimoTotal) {
        this.valorAcrescimoTotal = valorAcrescimoTotal;
    }

    public BigDecimal getValorAcrescimoUnitario() {
        return valorAcrescimoUnitario;
    }

    public void setValorAcrescimoUnitario(BigDecimal valorAcrescimoUnitario) {
        this.valorAcrescimoUnitario = valorAcrescimoUnitario;
    }

    public BigDecimal getPrecoMinimo() {
        return precoMinimo;
    }

    public void setPrecoMinimo(BigDecimal precoMinimo) {
        this.precoMinimo = precoMinimo;
    }

    public Produto getProdutoOrigem() {
        return produtoOrigem;
    }

    public void setProdutoOrigem(Produto produtoOrigem) {
        this.produtoOrigem = produtoOrigem;
    }

    /**
     * Needs valorUnitarioOriginal, quantidade, valorAcrescimoTotal and valorDescontoTotal to be
     * non-null. For example, original price 10.00, quantity 3, surcharge 1.50 and discount 2.00
     * give 30.00, then 31.50, then 29.50. Call it before reading computed tax amounts, which
     * depend on valorTotal.
     */
    public void atualizaValorTotal() {
        // The product keeps the combined scale of both factors (10.00 × 3 gives 30.00), so no
        // rounding happens before the final step.
        this.valorTotal = this.valorUnitarioOriginal.multiply(this.quantidade);
        this.valorTotal = valorTotal.add(this.valorAcrescimoTotal);
        // Rounds half-up once, straight to two places: 2.469 times quantity 0.5 is 1.2345, which
        // gives 1.23.
        this.valorTotal = this.valorTotal.subtract(this.valorDescontoTotal).setScale(2, BigDecimal.ROUND_HALF_UP);
    }


}
