/*
 * City with an optional IBGE code; the name-only constructor leaves the code at 0.
 */
package br.com.solravo.veloprevenda.model;

/**
 * City of an address. toString gives the name, which PessoaDAO stores in pessoa.cidade.
 */
public class Municipio {

    private int municipioCodigoIbge;
    private String municipio;

    public Municipio(String municipio) {
        this.municipio = municipio;
    }

    public Municipio(int municipioCodigoIbge, String municipio) {
        this.municipioCodigoIbge = municipioCodigoIbge;
        this.municipio = municipio;
    }

    public int getMunicipioCodigoIbge() {
        return municipioCodigoIbge;
    }

    public String getMunicipio() {
        return municipio;
    }

    @Override
    public String toString() {
        // A null name shows as "", so the blank check in Endereco's junta skips it instead of
        // printing "null".
        return municipio != null ? municipio : "";
    }
}
