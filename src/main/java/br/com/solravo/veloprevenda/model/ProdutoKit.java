/*
 * Mutable bean with two roles: a kit part pointing at a product and a quantity, or an option group
 * carrying a list of choices that are themselves ProdutoKit objects. The three constructors fill
 * disjoint sets of fields, so which getters return something depends on how the object was built.
 */
package br.com.solravo.veloprevenda.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * A kit part, or (with opcao set) an option group whose choices are in produtoKitOpcao.
 * valorUnitario, valorTotal and produtoEstoqueId are filled by the selling code before
 * VendaDAO.gravarVendaProdutoKit saves the part.
 */
public class ProdutoKit {

    private int produtoKitId;
    private int produtoKitOpcaoId;
    private String opcao;
    /**
     * Null for a plain part; only the option-group constructor sets it, and it keeps the list by
     * reference, not a copy.
     */
    private List<ProdutoKit> produtoKitOpcao;
    private int produtoPaiId;
    private int produtoId;
    private int produtoGradeId;
    private String descricaoProdutoKit;
    private BigDecimal quantidadeKit;
    private BigDecimal valorAdicionaKit;
    private Produto produto;
    /**
     * valorUnitario and valorTotal start at ZERO, so a part saved before the selling code fills
     * them carries zero values rather than null.
     */
    private BigDecimal valorUnitario = BigDecimal.ZERO;
    private BigDecimal valorTotal = BigDecimal.ZERO;
    /**
     * Starts at 1 rather than 0 and keeps that value unless setProdutoEstoqueId is called.
     */
    private int produtoEstoqueId = 1;

    public ProdutoKit() {
    }

    // Option group (ProdutoDAO.carregaKitComOpcao).
    public ProdutoKit(int produtoKitOpcaoId, String opcao, List<ProdutoKit> produtoKitOpcao) {
        // Only the group id, label and choice list are set; produtoId and produtoGradeId stay 0
        // and quantidadeKit stays null.
        this.produtoKitOpcaoId = produtoKitOpcaoId;
        this.opcao = opcao;
        this.produtoKitOpcao = produtoKitOpcao;
    }

    // One choice of an option group.
    public ProdutoKit(int produtoGradeId, int produtoPaiId, int produtoId, String descricaoProdutoKit, int produtoKitOpcaoId, BigDecimal valorAdicionaKit) {
        // quantidadeKit, produto and produtoKitId are not set here and stay null or 0 until their
        // setters run.
        this.produtoGradeId = produtoGradeId;
        this.produtoPaiId = produtoPaiId;
        this.produtoId = produtoId;
        this.descricaoProdutoKit = descricaoProdutoKit;
        this.produtoKitOpcaoId = produtoKitOpcaoId;
        this.valorAdicionaKit = valorAdicionaKit;
    }

    public int getProdutoKitId() {
        return produtoKitId;
    }

    public void setProdutoKitId(int produtoKitId) {
        this.produtoKitId = produtoKitId;
    }

    public int getProdutoKitOpcaoId() {
        return produtoKitOpcaoId;
    }

    public String getOpcao() {
        return opcao;
    }

    public List<ProdutoKit> getProdutoKitOpcao() {
        // Returns the list held by reference, or null for a plain part; changes made to it change
        // this group.
        return produtoKitOpcao;
    }

    public int getProdutoId() {
        return produtoId;
    }

    public void setProdutoId(int produtoId) {
        this.produtoId = produtoId;
    }

    public int getProdutoGradeId() {
        return produtoGradeId;
    }

    public void setProdutoGradeId(int produtoGradeId) {
        this.produtoGradeId = produtoGradeId;
    }

    public String getDescricaoProdutoKit() {
        return descricaoProdutoKit;
    }

    public BigDecimal getQuantidadeKit() {
        return quantidadeKit;
    }

    public void setQuantidadeKit(BigDecimal quantidadeKit) {
        this.quantidadeKit = quantidadeKit;
    }

    public BigDecimal getValorAdicionaKit() {
        return valorAdicionaKit;
    }

    public void setValorAdicionaKit(BigDecimal valorAdicionaKit) {
        this.valorAdicionaKit = valorAdicionaKit;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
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

    public int getProdutoEstoqueId() {
        return produtoEstoqueId;
    }

    public void setProdutoEstoqueId(int produtoEstoqueId) {
        this.produtoEstoqueId = produtoEstoqueId;
    }
}
