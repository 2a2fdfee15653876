/*
 * Plain mutable bean whose property names match the keys of the CEP service's JSON, so a reader
 * can fill it by name; every value is kept as text.
 */
package br.com.solravo.veloprevenda.model;

/**
 * JSON answer of the CEP service, read by EnderecoDAO.pesquisaViaCep. Unknown fields are ignored
 * by the reader. An unknown CEP comes back as {"erro": true}, which leaves every field null.
 */
public class EnderecoViaCep {

    private String cep;
    private String logradouro;
    private String complemento;
    private String bairro;
    /**
     * In the ViaCEP answer localidade holds the city name and uf the two-letter state.
     */
    private String localidade;
    private String uf;
    /**
     * The IBGE city code stays a String here; comparing it with the int codes of Municipio or
     * MunicipioIBGE needs a parse.
     */
    private String ibge;

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getLocalidade() {
        return localidade;
    }

    public void setLocalidade(String localidade) {
        this.localidade = localidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getIbge() {
        return ibge;
    }

    public void setIbge(String ibge) {
        this.ibge = ibge;
    }
}
