/*
 * Mutable holder pairing a success flag and an int module code with an untyped result; callers
 * cast getRetorno to the type they expect, and a null result is stored as given.
 */
package br.com.solravo.veloprevenda.geral;

public class RetornoAtalho {

    private boolean ok;
    private int modulo;
    private Object retorno;
    
    public RetornoAtalho(boolean ok, int modulo,Object retorno) {
        this.ok = ok;
        this.modulo = modulo;
        this.retorno=retorno;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public int getModulo() {
        return modulo;
    }

    public void setModulo(int modulo) {
        this.modulo = modulo;
    }

    public Object getRetorno() {
        return retorno;
    }

    public void setRetorno(Object retorno) {
        this.retorno = retorno;
    }
   
}
