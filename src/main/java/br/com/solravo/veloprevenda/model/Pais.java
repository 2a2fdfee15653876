/*
 * Immutable country value: the codigoIbgePais number and the name are fixed by the constructor,
 * and there are no setters.
 */
package br.com.solravo.veloprevenda.model;

/**
 * Country of an address (Endereco.getPais()). toString gives the name, which PessoaDAO stores in
 * pessoa.pais.
 */
public class Pais {

    private int codigoIbgePais;
    private String pais;

    public Pais(int codigoIbgePais, String pais) {
        this.codigoIbgePais = codigoIbgePais;
        this.pais = pais;
    }

    public int getCodigoIbgePais() {
        return codigoIbgePais;
    }

    public String getPais() {
        return pais;
    }

    @Override
    public String toString() {
        // A null name prints as an empty string rather than "null".
        return pais != null ? pais : "";
    }
}
