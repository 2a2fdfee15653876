/*
 * Mutable bean whose id and nome are filled through setters; both keep their defaults, 0 and null,
 * until set.
 */
package br.com.solravo.veloprevenda.model;

/**
 * One city of the IBGE list, read by EnderecoDAO.pesquisaMunicipiosIBGE. id is the IBGE city
 * code. toString gives the name, for a combo box.
 */
public class MunicipioIBGE {

    private int id;
    private String nome;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public String toString() {
        // Returns nome as it is, so an unset name gives null, unlike Municipio, which gives "".
        return nome;
    }
}
