/*
 * Immutable state with IBGE code, sigla and name; the constructor chosen decides which fields are
 * filled and toString picks what to show.
 */
package br.com.solravo.veloprevenda.model;

/**
 * Brazilian state. toString gives the sigla (UF), which PessoaDAO.gravarCliente stores in
 * pessoa.estado, like the other addresses ("cidade/UF"). An Estado built from a single text (the
 * carrier's state read back from a sale) has no sigla and shows that text.
 */
public class Estado {

    private int codigoIbgeEstado;
    private String sigla;
    private String estado;

    public Estado(int codigoIbgeEstado, String sigla, String estado) {
        this.codigoIbgeEstado = codigoIbgeEstado;
        this.sigla = sigla;
        this.estado = estado;
    }

    /**
     * The text-only form leaves codigoIbgeEstado at 0 and sigla null.
     */
    public Estado(String estado) {
        this.estado = estado;
    }

    public int getCodigoIbgeEstado() {
        return codigoIbgeEstado;
    }

    public String getSigla() {
        return sigla;
    }

    public String getEstado() {
        return estado;
    }

    @Override
    public String toString() {
        // The sigla wins when non-empty, otherwise the name, and "" instead of null: new
        // Estado(35, "SP", "São Paulo") shows "SP", new Estado("São Paulo") shows "São Paulo".
        if (sigla != null && !sigla.isEmpty()) {
            return sigla;
        }
        return estado != null ? estado : "";
    }
}
