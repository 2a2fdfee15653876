/*
 * Plain data holder for a company's int id and two token strings; every field keeps its default (0
 * or null) until a setter runs.
 */
package br.com.solravo.veloprevenda.model;

public class ElevaEmpresa {

    private int elevaEmpresaId;
    private String tokenNFCe;
    private String tokenId;

    public int getElevaEmpresaId() {
        return elevaEmpresaId;
    }

    public void setElevaEmpresaId(int elevaEmpresaId) {
        this.elevaEmpresaId = elevaEmpresaId;
    }

    public void setTokenNFCe(String tokenNFCe) {
        this.tokenNFCe = tokenNFCe;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}
