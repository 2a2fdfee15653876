/*
 * Price table value set once by its only constructor and having no setters; isAtivo is stored but
 * has no getter.
 */
package br.com.solravo.veloprevenda.model;

import java.math.BigDecimal;

/**
 * Price table. isTipoTabelaPreco says how percentualPreco applies (see VendaDAO.alterarTabelaPreco:
 * 0 sale price, 1/2 sale price plus/minus, 3 cost plus, 4 margin on cost). toString gives the name,
 * for a pick list.
 */
public class ProdutoTabelaPreco {

    private int produtoTabelaPrecoId;
    private String tabelaPreco;
    private int isAtivo;
    private int isTipoTabelaPreco;
    private BigDecimal percentualPreco;

    /**
     * Arguments are kept as given; a null percentualPreco is accepted here and converted only on
     * read.
     */
    public ProdutoTabelaPreco(int produtoTabelaPrecoId, String tabelaPreco, int isAtivo, int isTipoTabelaPreco, BigDecimal percentualPreco) {
        this.produtoTabelaPrecoId = produtoTabelaPrecoId;
        this.tabelaPreco = tabelaPreco;
        this.isAtivo = isAtivo;
        this.isTipoTabelaPreco = isTipoTabelaPreco;
        this.percentualPreco = percentualPreco;
    }

    public int getProdutoTabelaPrecoId() {
        return produtoTabelaPrecoId;
    }

    public String getTabelaPreco() {
        return tabelaPreco;
    }

    public int getIsTipoTabelaPreco() {
        return isTipoTabelaPreco;
    }

    public BigDecimal getPercentualPreco() {
        // Read as ZERO when the column was null, as Item does, since callers divide it.
        return percentualPreco == null ? BigDecimal.ZERO : percentualPreco;
    }

    @Override
    public String toString() {
        // Returns the name as stored, so a null name gives null, unlike Pais.toString, which falls
        // back to an empty string.
        return tabelaPreco;
    }
}
