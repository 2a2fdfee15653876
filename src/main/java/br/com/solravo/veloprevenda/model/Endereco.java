/*
 * Mutable address made of text parts plus Municipio, Estado and Pais objects; toString joins the
 * filled parts in a fixed order through junta, which drops blanks and puts a separator only
 * between parts already written.
 */
package br.com.solravo.veloprevenda.model;

/**
 * Structured address: what PessoaDAO.gravarCliente stores and what a sale keeps for its carrier.
 * All setters are there for the client registration screen.
 */
public class Endereco {

    private String logradouro;
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    private String referencia;
    /**
     * Kept as objects, not text; toString uses their own toString, so a Municipio gives its name
     * and an Estado its sigla or its text.
     */
    private Municipio municipio;
    private Estado estado;
    private Pais pais;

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

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    public Estado getEstado() {
        return estado;
    }

    public void setEstado(Estado estado) {
        this.estado = estado;
    }

    public Pais getPais() {
        return pais;
    }

    public void setPais(Pais pais) {
        this.pais = pais;
    }

    /**
     * One line for a label, empty parts left out: "Rua A, 10, Centro, Cidade/UF". No address at
     * all gives "".
     */
    @Override
    public String toString() {
        // The order is logradouro, numero, bairro, municipio, estado; complemento, cep, referencia
        // and pais never appear in the label.
        StringBuilder sb = new StringBuilder();
        junta(sb, logradouro, ", ");
        junta(sb, numero, ", ");
        junta(sb, bairro, ", ");
        junta(sb, municipio != null ? municipio.toString() : null, ", ");
        // The state takes "/" so it reads "Cidade/UF"; with no city the "/" follows whatever came
        // last, e.g. bairro "Centro" and estado "SP" give "Centro/SP".
        junta(sb, estado != null ? estado.toString() : null, "/");
        return sb.toString();
    }

    /**
     * Appends the trimmed part and skips null or blank ones; the separator goes in only when sb
     * already has text, so "Rua A" goes in bare and "10" then adds ", 10".
     */
    private static void junta(StringBuilder sb, String parte, String separador) {
        if (parte == null || parte.trim().isEmpty()) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(separador);
        }
        sb.append(parte.trim());
    }
}
