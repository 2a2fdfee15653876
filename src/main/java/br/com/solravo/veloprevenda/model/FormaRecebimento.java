/*
 * Payment form with a name and read-only id, order and two int flags; the one constructor sets
 * only the name.
 */
package br.com.solravo.veloprevenda.model;

import java.io.Serializable;

/**
 * Payment form. Serializable because Recebimento deep-copies the list with SerializationUtils.
 * Rows built from a text only (Desconto, Acrescimo, Frete...) keep id 0.
 */
public class FormaRecebimento implements Serializable {

    /**
     * Pinned so serialization does not rest on a computed id that would change with any edit to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    private int formaRecebimentoId;
    private String formaRecebimento;
    private int ordem;
    /**
     * Int flags rather than booleans; both stay 0 for objects built by the constructor.
     */
    private int isCompensado;
    private int isControleCredito;

    public FormaRecebimento(String formaRecebimento) {
        this.formaRecebimento = formaRecebimento;
    }

    public int getFormaRecebimentoId() {
        return formaRecebimentoId;
    }

    public String getFormaRecebimento() {
        return formaRecebimento;
    }

    public int getOrdem() {
        return ordem;
    }

    public int getIsCompensado() {
        return isCompensado;
    }

    public int getIsControleCredito() {
        return isControleCredito;
    }

    // Shown as the text of the row in Recebimento's dgRecebimentos.
    @Override
    public String toString() {
        return formaRecebimento;
    }
}
