/*
 * Holds one payment entry of a sale as a mutable bean: amounts, payment form and term, flags and
 * card transaction data, each with a plain getter and setter. Two getters return BigDecimal.ZERO
 * in place of a null field. isCompensando derives a yes/no answer from the attached
 * FormaRecebimento.
 */
package br.com.solravo.veloprevenda.model;

import java.math.BigDecimal;
import java.util.UUID;

public class VendaRecebimento extends Geral {
	private UUID vendaRecebimentoUUID;
	
	private int vendaRecebimentoId;
	private BigDecimal valorRecebido;
	private String vendaUnicoId;
	/**
	 * Stored as an int, unlike the boolean flags below, so callers read and compare the raw value.
	 */
	private int isCancelado;
	private FormaRecebimento formaRecebimento;
	private BigDecimal valorRecebimento;
	private PrazoRecebimento prazoRecebimento;
	private int isTipo;
	private int numIndice;
	private boolean isDesconto;
	private boolean isAcrescimo;
	private boolean isFrete;
	private BigDecimal valorTaxaCartao;
	private BigDecimal valorDesconto;
	private BigDecimal valorJuros;
	private String numeroTransacao = "";//recebimento por cartão
	private String cnpjCredenciadora = "";//recebimento por cartão

	public int getVendaRecebimentoId() {
		return vendaRecebimentoId;
	}

	public void setVendaRecebimentoId(int vendaRecebimentoId) {
		this.vendaRecebimentoId = vendaRecebimentoId;
	}

	public BigDecimal getValorRecebido() {
		return valorRecebido;
	}

	public void setValorRecebido(BigDecimal valorRecebido) {
		this.valorRecebido = valorRecebido;
	}

	public String getVendaUnicoId() {
		return vendaUnicoId;
	}

	public void setVendaUnicoId(String vendaUnicoId) {
		this.vendaUnicoId = vendaUnicoId;
	}

	public int getIsCancelado() {
		return isCancelado;
	}

	public void setIsCancelado(int isCancelado) {
		this.isCancelado = isCancelado;
	}

	public FormaRecebimento getFormaRecebimento() {
		return formaRecebimento;
	}

	public void setFormaRecebimento(FormaRecebimento formaRecebimento) {
		this.formaRecebimento = formaRecebimento;
	}

	public BigDecimal getValorRecebimento() {
		return valorRecebimento;
	}

	public void setValorRecebimento(BigDecimal valorRecebimento) {
		this.valorRecebimento = valorRecebimento;
	}

	public PrazoRecebimento getPrazoRecebimento() {
		return prazoRecebimento;
	}

	public void setPrazoRecebimento(PrazoRecebimento prazoRecebimento) {
		this.prazoRecebimento = prazoRecebimento;
	}

	public int getIsTipo() {
		return isTipo;
	}

	public void setIsTipo(int isTipo) {
		this.isTipo = isTipo;
	}

	public int getNumIndice() {
		return numIndice;
	}

	public void setNumIndice(int numIndice) {
		this.numIndice = numIndice;
	}

	public boolean isDesconto() {
		return isDesconto;
	}

	public void setIsDesconto(boolean isDesconto) {
		this.isDesconto = isDesconto;
	}
	
	public boolean isAcrescimo() {
		return isAcrescimo;
	}

	public void setIsAcrescimo(boolean isAcrescimo) {
		this.isAcrescimo = isAcrescimo;
	}

	public boolean isFrete() {
		return isFrete;
	}

	public void setIsFrete(boolean isFrete) {
		this.isFrete = isFrete;
	}

	/**
	 * Returns zero instead of null when unset, so callers can add it without a null check. The
	 * setter still stores null, so the field itself may be null while this getter never returns
	 * null.
	 */
	public BigDecimal getValorTaxaCartao() {
		return valorTaxaCartao==null?BigDecimal.ZERO:valorTaxaCartao;
	}

	public void setValorTaxaCartao(BigDecimal valorTaxaCartao) {
		this.valorTaxaCartao = valorTaxaCartao;
	}

	/**
	 * Unlike getValorTaxaCartao and getValorJuros, this returns null when the value was never set.
	 */
	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	/**
	 * Same null-to-zero rule as getValorTaxaCartao.
	 */
	public BigDecimal getValorJuros() {
		return valorJuros==null?BigDecimal.ZERO:valorJuros;
	}

	public void setValorJuros(BigDecimal valorJuros) {
		this.valorJuros = valorJuros;
	}

	public String getNumeroTransacao() {
		return numeroTransacao;
	}

	public void setNumeroTransacao(String numeroTransacao) {
		this.numeroTransacao = numeroTransacao;
	}

	public String getCnpjCredenciadora() {
		return cnpjCredenciadora;
	}

	public void setCnpjCredenciadora(String cnpjCredenciadora) {
		this.cnpjCredenciadora = cnpjCredenciadora;
	}

	public UUID getVendaRecebimentoUUID() {
		return vendaRecebimentoUUID;
	}

	public void setVendaRecebimentoUUID(UUID vendaRecebimentoUUID) {
		this.vendaRecebimentoUUID = vendaRecebimentoUUID;
	}

	/**
	 * True when the form id is 1, 2 or 6, or the form's isCompensado equals 1. The checks
	 * short-circuit left to right, so id 2 returns true without reading the flag. formaRecebimento
	 * is read with no null check, so it must be set before this is called.
	 */
	public boolean isCompensando() {
		return formaRecebimento.getFormaRecebimentoId()==1 || formaRecebimento.getFormaRecebimentoId()==2 || formaRecebimento.getFormaRecebimentoId()==6 || formaRecebimento.getIsCompensado()==1;
	}
}
