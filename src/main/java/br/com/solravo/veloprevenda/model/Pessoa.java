/*
 * Mutable bean for one person record, holding both flat address strings and an optional structured
 * Endereco. getEndereco bridges the two: it returns the stored Endereco when one was set, and
 * otherwise assembles a fresh one from the flat strings, turning the code strings into ints
 * through paraInt. Nothing keeps the flat fields and the Endereco in step, so a value written to
 * one is not seen through the other.
 */
package br.com.solravo.veloprevenda.model;

import java.util.Date;

/**
 * Client, seller or carrier. PessoaDAO fills the flat address fields (logradouro...codIbgePais);
 * the registration screen and a sale's carrier use the structured Endereco instead.
 */
public class Pessoa {

    private int pessoaId;
    private String nomeRazaoSocial;
    private String apelidoFantasia;
    private int isTipo;
    private String cpfCnpj;
    private String rgIm;
    private String cnhIe;
    private Date dataNascimento;
    private String telefone;
    private String logradouro;
    private String numero;
    private String complemento;
    private String bairro;
    private String municipio;
    /**
     * Municipality code kept as text; getEndereco turns it into an int and reads blank or
     * non-numeric text as 0.
     */
    private String municipioCod;
    private String estado;
    private String cep;
    private String referencia;
    private String pais;
    /**
     * Also kept as text; getEndereco parses it the same way, but only when pais is non-empty.
     */
    private String codIbgePais;
    private int pessoaEnderecoId;
    private int produtoTabelaPrecoId;
    private String enderecoDesc;
    /**
     * Null unless setEndereco was called; getEndereco tests it to choose between the stored object
     * and one built from the flat fields.
     */
    private Endereco endereco;

    public Pessoa() {
    }

    /**
     * Short form with only id and name; every other field keeps its Java default (0 or null), so
     * getEndereco will build an Endereco from null strings.
     */
    public Pessoa(int pessoaId, String nomeRazaoSocial) {
        this.pessoaId = pessoaId;
        this.nomeRazaoSocial = nomeRazaoSocial;
    }

    public int getPessoaId() {
        return pessoaId;
    }

    public void setPessoaId(int pessoaId) {
        this.pessoaId = pessoaId;
    }

    public String getNomeRazaoSocial() {
        return nomeRazaoSocial;
    }

    public void setNomeRazaoSocial(String nomeRazaoSocial) {
        this.nomeRazaoSocial = nomeRazaoSocial;
    }

    public String getApelidoFantasia() {
        return apelidoFantasia;
    }

    public void setApelidoFantasia(String apelidoFantasia) {
        this.apelidoFantasia = apelidoFantasia;
    }

    public int getIsTipo() {
        return isTipo;
    }

    public void setIsTipo(int isTipo) {
        this.isTipo = isTipo;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getRgIm() {
        return rgIm;
    }

    public void setRgIm(String rgIm) {
        this.rgIm = rgIm;
    }

    public String getCnhIe() {
        return cnhIe;
    }

    public void setCnhIe(String cnhIe) {
        this.cnhIe = cnhIe;
    }

    public Date getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(Date dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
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

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getMunicipioCod() {
        return municipioCod;
    }

    public void setMunicipioCod(String municipioCod) {
        this.municipioCod = municipioCod;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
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

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getCodIbgePais() {
        return codIbgePais;
    }

    public void setCodIbgePais(String codIbgePais) {
        this.codIbgePais = codIbgePais;
    }

    public int getPessoaEnderecoId() {
        return pessoaEnderecoId;
    }

    public void setPessoaEnderecoId(int pessoaEnderecoId) {
        this.pessoaEnderecoId = pessoaEnderecoId;
    }

    public int getProdutoTabelaPrecoId() {
        return produtoTabelaPrecoId;
    }

    public void setProdutoTabelaPrecoId(int produtoTabelaPrecoId) {
        this.produtoTabelaPrecoId = produtoTabelaPrecoId;
    }

    public String getEnderecoDesc() {
        return enderecoDesc;
    }

    public void setEnderecoDesc(String enderecoDesc) {
        this.enderecoDesc = enderecoDesc;
    }

    /**
     * The Endereco given to setEndereco, or else a new one built from the flat fields, so a client
     * loaded by PessoaDAO can still be shown with getEndereco().toString(). Never null.
     */
    public Endereco getEndereco() {
        // A stored Endereco wins even when the flat fields were changed later.
        if (endereco != null) {
            return endereco;
        }
        // The built object is not cached: each call returns a new Endereco, so edits made to the
        // returned object are lost on the next call.
        Endereco e = new Endereco();
        e.setLogradouro(logradouro);
        e.setNumero(numero);
        e.setComplemento(complemento);
        e.setBairro(bairro);
        e.setCep(cep);
        e.setReferencia(referencia);
        // VendaDAO.atualizaVenda reads the carrier's municipality and state without a null check.
        e.setMunicipio(new Municipio(paraInt(municipioCod), municipio));
        // Estado is always created, even from a null estado, so callers can read the state object
        // without a null check.
        e.setEstado(new Estado(estado));
        // With no country name setPais is skipped, so the Endereco keeps whatever pais it starts
        // with.
        if (pais != null && !pais.isEmpty()) {
            e.setPais(new Pais(paraInt(codIbgePais), pais));
        }
        return e;
    }

    public void setEndereco(Endereco endereco) {
        this.endereco = endereco;
    }

    /**
     * Lenient int parse for the code strings: " 12 " gives 12, while null (trim throws), "SP" or a
     * value past Integer.MAX_VALUE such as "99999999999" is caught and gives 0.
     */
    private static int paraInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception ex) {
            // 0 therefore stands for both a missing code and an unreadable one.
            return 0;
        }
    }
}
