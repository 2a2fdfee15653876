/*
 * Plain data holder for a marketplace intermediary record: an int id, a CNPJ string, an
 * identifier, a name and an int flag. Each field has a getter and a setter that store and return
 * values as given, with no checks or derived values.
 */
package br.com.solravo.veloprevenda.model;

public class IntermediadorMarketplace {


    private int intermediadorMarketplaceId;
    private String CNPJ;
    private String identificador;
    /**
     * Kept as an int, not a boolean, and nothing here limits it to 0 or 1.
     */
    private int isPrincipal;
    private String nomeMarketplace;

    public int getIntermediadorMarketplaceId() {
        return intermediadorMarketplaceId;
    }

    public void setIntermediadorMarketplaceId(int intermediadorMarketplaceId) {
        this.intermediadorMarketplaceId = intermediadorMarketplaceId;
    }

    public String getCNPJ() {
        return CNPJ;
    }

    public void setCNPJ(String CNPJ) {
        this.CNPJ = CNPJ;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public int getIsPrincipal() {
        return isPrincipal;
    }

    public void setIsPrincipal(int isPrincipal) {
        this.isPrincipal = isPrincipal;
    }

    public String getNomeMarketplace() {
        return nomeMarketplace;
    }

    public void setNomeMarketplace(String nomeMarketplace) {
        this.nomeMarketplace = nomeMarketplace;
    }
}
