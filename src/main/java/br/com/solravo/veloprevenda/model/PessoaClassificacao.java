/*
 * Data holder for a customer classification record: an id, a label, an int sales-blocking flag, a
 * day count and a record total. Each field is stored and returned as given by its accessors, with
 * no checks or derived values.
 */
package br.com.solravo.veloprevenda.model;

public class PessoaClassificacao {

    private int pessoaClassificacaoId;
    private String pessoaClassificacao;
    /**
     * The day count and the flag on the next line are stored independently. Nothing here ties one
     * to the other or rejects negative values.
     */
    private int numDiasBloquearVendas;
    private int isBloquearVendas;
    /**
     * A count carried alongside one classification's fields. Nothing in this class computes or
     * checks it.
     */
    private int totalRegistros;

    public int getPessoaClassificacaoId() {
        return pessoaClassificacaoId;
    }

    public void setPessoaClassificacaoId(int pessoaClassificacaoId) {
        this.pessoaClassificacaoId = pessoaClassificacaoId;
    }

    public String getPessoaClassificacao() {
        return pessoaClassificacao;
    }

    public void setPessoaClassificacao(String pessoaClassificacao) {
        this.pessoaClassificacao = pessoaClassificacao;
    }

    public int getNumDiasBloquearVendas() {
        return numDiasBloquearVendas;
    }

    public void setNumDiasBloquearVendas(int numDiasBloquearVendas) {
        this.numDiasBloquearVendas = numDiasBloquearVendas;
    }

    public int getIsBloquearVendas() {
        return isBloquearVendas;
    }

    public void setIsBloquearVendas(int isBloquearVendas) {
        this.isBloquearVendas = isBloquearVendas;
    }

    public int getTotalRegistros() {
        return totalRegistros;
    }

    public void setTotalRegistros(int totalRegistros) {
        this.totalRegistros = totalRegistros;
    }
}
