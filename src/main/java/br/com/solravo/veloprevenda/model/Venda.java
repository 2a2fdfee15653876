/*
 * Mutable bean for one sale: identity and customer, status flags, money totals, the price table in
 * use, a carrier, flat address strings and the list of item lines. Most fields are plain storage,
 * but the defaults matter: money fields start at ZERO, text fields such as observacao and
 * tabelaPreco start as an empty string, and the item list is never null. retornaIndiceCodBarras
 * holds the only logic, searching itens for an active line by barcode.
 */
package br.com.solravo.veloprevenda.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Sale (pré-venda) header. The totals come from VendaDAO.getTotaisVenda, whose SUMs are null when
 * no item is active; their getters read null as ZERO. itens holds the lines newest first, as
 * VendaDAO.getProdutoByVendaId returns them and the screen's table shows them.
 */
public class Venda {

    /**
     * Stays 0 until setVendaId runs; the four-argument constructor does not set it.
     */
    private int vendaId;
    private String vendaUnicoId;
    /**
     * pessoaId, nomeRazaoSocial and isSituacao have no setters, so only the four-argument
     * constructor fills them; a Venda made with the empty constructor keeps 0 and null for them.
     */
    private int pessoaId;
    private String nomeRazaoSocial;
    private int isSituacao;
    /**
     * Text situation, set separately from isSituacao; nothing here keeps the two consistent.
     */
    private String situacao;
    private int isCancelado;
    private boolean finalizado;
    private String status;
    private int codStatus;
    private int elevaEmpresaId;
    /**
     * The start date and time are kept as separate strings, with no parsing or format check here.
     */
    private String dataInicio;
    private String horaInicio;
    /**
     * Set on its own and not derived from itens, so it can differ from itens.size() if one is
     * updated without the other.
     */
    private int numeroItens;
    /**
     * Because the totals start at ZERO, they read 0 on a fresh Venda; the getters of these first
     * four also turn a null set later back into ZERO.
     */
    private BigDecimal valorTotalVenda = BigDecimal.ZERO;
    private BigDecimal descontoTotalVenda = BigDecimal.ZERO;
    private BigDecimal acrescimoTotalVenda = BigDecimal.ZERO;
    private BigDecimal valorProdutos = BigDecimal.ZERO;
    /**
     * The tax, finalization, freight and change fields start at ZERO too, but their getters return
     * the field as is, so a null passed to their setters comes back null.
     */
    private BigDecimal valorTotalTributos = BigDecimal.ZERO;
    private BigDecimal valorImpostoFederal = BigDecimal.ZERO;
    private BigDecimal valorImpostoEstadual = BigDecimal.ZERO;
    private BigDecimal valorImpostoMunicipal = BigDecimal.ZERO;
    private BigDecimal valorImpostoImportado = BigDecimal.ZERO;
    private BigDecimal descontoFinalizacao = BigDecimal.ZERO;
    private BigDecimal acrescimoFinalizacao = BigDecimal.ZERO;
    private BigDecimal valorFrete = BigDecimal.ZERO;
    private BigDecimal valorTroco = BigDecimal.ZERO;
    /**
     * Empty string by default, not null, as is tabelaPreco.
     */
    private String observacao = "";
    /**
     * Null until setTransportador runs; callers must test it before reading the carrier's address.
     */
    private Pessoa transportador;
    /**
     * Stays 0 until set; the setter does not fill the table's name, type or percentage, which are
     * separate fields.
     */
    private int produtoTabelaPrecoId;
    private String tabelaPreco = "";
    /**
     * isTipoTabelaPreco and isTipoPreco are separate ints, both 0 by default.
     */
    private int isTipoTabelaPreco;
    private int isTipoPreco;
    /**
     * The field may hold null; getPercentualPreco returns ZERO in that case.
     */
    private BigDecimal percentualPreco = BigDecimal.ZERO;
    private BigDecimal descontoTabelaPreco = BigDecimal.ZERO;
    /**
     * Flat copies of the document and address, with the municipality held as cidade and codigoIbge
     * rather than municipio and municipioCod as in Pessoa; no Endereco is built from them.
     */
    private String cpfCnpj;
    private String logradouro;
    private String numero;
    private String bairro;
    private String complemento;
    private String referencia;
    private String cidade;
    private String codigoIbge;
    private String estado;
    private String pais;
    private String codigoIbgePais;
    private String cep;
    /**
     * Mutable ArrayList owned by this object until setItens replaces it.
     */
    private List<Item> itens = new ArrayList<>();

    public Venda() {
    }

    /**
     * vendaId, numeroItens and every total keep their defaults here, and the item list starts
     * empty.
     */
    public Venda(String vendaUnicoId, String nomeRazaoSocial, int pessoaId, int isSituacao) {
        this.vendaUnicoId = vendaUnicoId;
        this.nomeRazaoSocial = nomeRazaoSocial;
        this.pessoaId = pessoaId;
        this.isSituacao = isSituacao;
    }

    public int getVendaId() {
        return vendaId;
    }

    public void setVendaId(int vendaId) {
        this.vendaId = vendaId;
    }

    public String getVendaUnicoId() {
        return vendaUnicoId;
    }

    public void setVendaUnicoId(String vendaUnicoId) {
        this.vendaUnicoId = vendaUnicoId;
    }

    public int getPessoaId() {
        return pessoaId;
    }

    public String getNomeRazaoSocial() {
        return nomeRazaoSocial;
    }

    public int getIsSituacao() {
        return isSituacao;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public int getIsCancelado() {
        return isCancelado;
    }

    /**
     * isCancelado is a plain int with no range check here.
     */
    public void setIsCancelado(int isCancelado) {
        this.isCancelado = isCancelado;
    }

    public void setFinalizado(boolean finalizado) {
        this.finalizado = finalizado;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCodStatus(int codStatus) {
        this.codStatus = codStatus;
    }

    public void setElevaEmpresaId(int elevaEmpresaId) {
        this.elevaEmpresaId = elevaEmpresaId;
    }

    public String getDataInicio() {
        return dataInicio;
    }

    public void setDataInicio(String dataInicio) {
        this.dataInicio = dataInicio;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public int getNumeroItens() {
        return numeroItens;
    }

    public void setNumeroItens(int numeroItens) {
        this.numeroItens = numeroItens;
    }

    public BigDecimal getValorTotalVenda() {
        return valorTotalVenda == null ? BigDecimal.ZERO : valorTotalVenda;
    }

    public void setValorTotalVenda(BigDecimal valorTotalVenda) {
        this.valorTotalVenda = valorTotalVenda;
    }

    public BigDecimal getDescontoTotalVenda() {
        return descontoTotalVenda == null ? BigDecimal.ZERO : descontoTotalVenda;
    }

    public void setDescontoTotalVenda(BigDecimal descontoTotalVenda) {
        this.descontoTotalVenda = descontoTotalVenda;
    }

    public BigDecimal getAcrescimoTotalVenda() {
        return acrescimoTotalVenda == null ? BigDecimal.ZERO : acrescimoTotalVenda;
    }

    public void setAcrescimoTotalVenda(BigDecimal acrescimoTotalVenda) {
        this.acrescimoTotalVenda = acrescimoTotalVenda;
    }

    public BigDecimal getValorProdutos() {
        return valorProdutos == null ? BigDecimal.ZERO : valorProdutos;
    }

    public void setValorProdutos(BigDecimal valorProdutos) {
        this.valorProdutos = valorProdutos;
    }

    public BigDecimal getValorTotalTributos() {
        return valorTotalTributos;
    }

    public void setValorTotalTributos(BigDecimal valorTotalTributos) {
        this.valorTotalTributos = valorTotalTributos;
    }

    public BigDecimal getValorImpostoFederal() {
        return valorImpostoFederal;
    }

    public void setValorImpostoFederal(BigDecimal valorImpostoFederal) {
        this.valorImpostoFederal = valorImpostoFederal;
    }

    public BigDecimal getValorImpostoEstadual() {
        return valorImpostoEstadual;
    }

    public void setValorImpostoEstadual(BigDecimal valorImpostoEstadual) {
        this.valorImpostoEstadual = valorImpostoEstadual;
    }

    public BigDecimal getValorImpostoMunicipal() {
        return valorImpostoMunicipal;
    }

    public void setValorImpostoMunicipal(BigDecimal valorImpostoMunicipal) {
        this.valorImpostoMunicipal = valorImpostoMunicipal;
    }

    public BigDecimal getValorImpostoImportado() {
        return valorImpostoImportado;
    }

    public void setValorImpostoImportado(BigDecimal valorImpostoImportado) {
        this.valorImpostoImportado = valorImpostoImportado;
    }

    public BigDecimal getDescontoFinalizacao() {
        return descontoFinalizacao;
    }

    public void setDescontoFinalizacao(BigDecimal descontoFinalizacao) {
        this.descontoFinalizacao = descontoFinalizacao;
    }

    public BigDecimal getAcrescimoFinalizacao() {
        return acrescimoFinalizacao;
    }

    public void setAcrescimoFinalizacao(BigDecimal acrescimoFinalizacao) {
        this.acrescimoFinalizacao = acrescimoFinalizacao;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(BigDecimal valorFrete) {
        this.valorFrete = valorFrete;
    }

    public BigDecimal getValorTroco() {
        return valorTroco;
    }

    public void setValorTroco(BigDecimal valorTroco) {
        this.valorTroco = valorTroco;
    }

    public String getObservacao() {
        return observacao;
    }

    /**
     * Accepts null, replacing the empty default.
     */
    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Pessoa getTransportador() {
        return transportador;
    }

    /**
     * Stores the Pessoa reference; its getEndereco builds an Endereco on demand when none was set.
     */
    public void setTransportador(Pessoa transportador) {
        this.transportador = transportador;
    }

    public int getProdutoTabelaPrecoId() {
        return produtoTabelaPrecoId;
    }

    public void setProdutoTabelaPrecoId(int produtoTabelaPrecoId) {
        this.produtoTabelaPrecoId = produtoTabelaPrecoId;
    }

    public String getTabelaPreco() {
        return tabelaPreco;
    }

    public void setTabelaPreco(String tabelaPreco) {
        this.tabelaPreco = tabelaPreco;
    }

    public int getIsTipoTabelaPreco() {
        return isTipoTabelaPreco;
    }

    public void setIsTipoTabelaPreco(int isTipoTabelaPreco) {
        this.isTipoTabelaPreco = isTipoTabelaPreco;
    }

    public int getIsTipoPreco() {
        return isTipoPreco;
    }

    public void setIsTipoPreco(int isTipoPreco) {
        this.isTipoPreco = isTipoPreco;
    }

    /**
     * Same null-to-ZERO rule as the four totals; the field itself keeps null if null was set.
     */
    public BigDecimal getPercentualPreco() {
        return percentualPreco == null ? BigDecimal.ZERO : percentualPreco;
    }

    public void setPercentualPreco(BigDecimal percentualPreco) {
        this.percentualPreco = percentualPreco;
    }

    public void setDescontoTabelaPreco(BigDecimal descontoTabelaPreco) {
        this.descontoTabelaPreco = descontoTabelaPreco;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getCodigoIbge() {
        return codigoIbge;
    }

    public void setCodigoIbge(String codigoIbge) {
        this.codigoIbge = codigoIbge;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getCodigoIbgePais() {
        return codigoIbgePais;
    }

    public void setCodigoIbgePais(String codigoIbgePais) {
        this.codigoIbgePais = codigoIbgePais;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    /**
     * Returns the live list, not a copy, so adding or removing lines through it changes this sale
     * directly.
     */
    public List<Item> getItens() {
        return itens;
    }

    // A null list is kept as an empty one, so getItens() is never null.
    public void setItens(List<Item> itens) {
        // The given list is kept by reference, so later changes the caller makes to it show up
        // here.
        this.itens = itens != null ? itens : new ArrayList<>();
    }

    /**
     * numItem of the active (not cancelled) line with this barcode, or 0 if there is none. With
     * several, the newest line wins (the list is newest first).
     */
    public int retornaIndiceCodBarras(String codBarras) {
        // A null barcode matches nothing and returns 0 before the loop, so trim is never called on
        // null.
        if (codBarras == null) {
            return 0;
        }
        for (Item item : itens) {
            if (item.getIsCancelado() != 1 && codBarras.trim().equals(item.getCodBarras())) {
                return item.getNumItem();
            }
        }
        // 0 is the not-found answer, which an empty list also gives.
        return 0;
    }
}
