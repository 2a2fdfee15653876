/*
 * Mutable holder for a user's id, name and percent limits, read and written through plain getters
 * and setters.
 */
package br.com.solravo.veloprevenda.model;

import java.math.BigDecimal;

/**
 * Logged-in user (or a supervisor checked for a release). desconto and acrescimo are the user's
 * limits in percent.
 */
public class ElevaUsuario {

    private int usuarioId;
    private String nomeUsuario;
    /**
     * Both limits start at zero, so a user whose limits are never set has 0% and getDesconto or
     * getAcrescimo never return null unless a setter stores null.
     */
    private BigDecimal desconto = BigDecimal.ZERO;
    private BigDecimal acrescimo = BigDecimal.ZERO;

    public int getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(int usuarioId) {
        this.usuarioId = usuarioId;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public void setNomeUsuario(String nomeUsuario) {
        this.nomeUsuario = nomeUsuario;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal acrescimo) {
        this.acrescimo = acrescimo;
    }
}
