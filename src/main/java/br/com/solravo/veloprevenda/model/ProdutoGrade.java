/*
 * Partly mutable bean for one variant of a product. Identity, labels and prices come only through
 * the constructors, while position (numColuna, numLinha), stock and unit come only through
 * setters.
 */
package br.com.solravo.veloprevenda.model;

import java.math.BigDecimal;

/**
 * One variant (column/row, e.g. size/colour) of a product with grade.
 */
public class ProdutoGrade {

    private int produtoGradeId;
    private String coluna;
    private String linha;
    /**
     * Filled only by the full constructor; the short one leaves it null.
     */
    private String colunaLinha;
    private String codBarras;
    private BigDecimal precoVenda;
    private BigDecimal precoVendaNovo;
    private BigDecimal precoCusto;
    private BigDecimal precoCustoNovo;
    private BigDecimal margemVenda;
    private BigDecimal markupVenda;
    /**
     * isAtivo and isAlterado are ints with no getter, set only by the full constructor.
     */
    private int isAtivo;
    private int isAlterado;
    private int ordemColuna;
    private int ordemLinha;
    private BigDecimal precoVendaOriginal;
    /**
     * Neither constructor sets numColuna or numLinha; they read 0 until their setters run and are
     * independent of ordemColuna and ordemLinha.
     */
    private int numColuna;
    private int numLinha;
    /**
     * Null until setEstoqueAtual runs; neither constructor fills it.
     */
    private BigDecimal estoqueAtual;
    private String unidade;

    /**
     * Empty constructor: everything stays at 0 or null, and only the four setter-backed fields can
     * be filled later.
     */
    public ProdutoGrade() {
    }

    // Grade attached to a product found by a variant's barcode (ProdutoDAO.pesquisaProduto).
    public ProdutoGrade(int produtoGradeId, String coluna, String linha, String codBarras) {
        // These four values are the only ones set; every price stays null, so getPrecoVenda
        // returns null for a grade built this way.
        this.produtoGradeId = produtoGradeId;
        this.coluna = coluna;
        this.linha = linha;
        this.codBarras = codBarras;
    }

    // Full row of ProdutoDAO.listarGrade (the caller passes the prices twice and 2 for isAlterado).
    public ProdutoGrade(int produtoGradeId, String coluna, String linha, String colunaLinha, String codBarras,
                        BigDecimal precoVenda, BigDecimal precoVendaNovo, BigDecimal precoCusto, BigDecimal precoCustoNovo,
                        BigDecimal margemVenda, BigDecimal markupVenda, int isAtivo, int isAlterado,
                        int ordemColuna, int ordemLinha, BigDecimal precoVendaOriginal) {
        // Each argument is stored as given; nothing checks that the new prices match the current
        // ones or that the margin fits the prices.
        this.produtoGradeId = produtoGradeId;
        this.coluna = coluna;
        this.linha = linha;
        this.colunaLinha = colunaLinha;
        this.codBarras = codBarras;
        this.precoVenda = precoVenda;
        this.precoVendaNovo = precoVendaNovo;
        this.precoCusto = precoCusto;
        this.precoCustoNovo = precoCustoNovo;
        this.margemVenda = margemVenda;
        this.markupVenda = markupVenda;
        this.isAtivo = isAtivo;
        this.isAlterado = isAlterado;
        this.ordemColuna = ordemColuna;
        this.ordemLinha = ordemLinha;
        this.precoVendaOriginal = precoVendaOriginal;
    }

    public int getProdutoGradeId() {
        return produtoGradeId;
    }

    public String getColuna() {
        return coluna;
    }

    public String getLinha() {
        return linha;
    }

    public String getCodBarras() {
        return codBarras;
    }

    public BigDecimal getPrecoVenda() {
        return precoVenda;
    }

    public int getNumColuna() {
        return numColuna;
    }

    public void setNumColuna(int numColuna) {
        this.numColuna = numColuna;
    }

    public int getNumLinha() {
        return numLinha;
    }

    public void setNumLinha(int numLinha) {
        this.numLinha = numLinha;
    }

    public BigDecimal getEstoqueAtual() {
        return estoqueAtual;
    }

    public void setEstoqueAtual(BigDecimal estoqueAtual) {
        this.estoqueAtual = estoqueAtual;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }
}
