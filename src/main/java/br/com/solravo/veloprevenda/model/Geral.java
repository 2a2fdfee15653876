/*
 * Carries a user id, a company id, a device id and a string id for other models. The no-arg
 * constructor copies the user id and the string id from Global's static state when it runs, so
 * later changes to Global do not reach those two fields.
 */
package br.com.solravo.veloprevenda.model;

import br.com.solravo.veloprevenda.geral.Global;

import java.util.Random;

/**
 * getUsuarioId returns the user id kept at construction or set later. getEmpresaId reads Global on
 * every call, so Global.elevaEmpresa must be non-null when it is called.
 */
public class Geral {
    private int usuarioId;
    private int empresaId;
    private int elevaPdvId;
    private String veloId;

    public Geral() {

        // When no user is connected the id falls back to 1, so Global.usuarioConectado is never
        // dereferenced while null.
        this.usuarioId = (Global.usuarioConectado != null ? Global.usuarioConectado.getUsuarioId() : 1);
        this.veloId = Global.veloIdCrypt;

    }


    /**
     * Takes the three ids as given and reads nothing from Global, so veloId stays null until
     * setVeloId is called.
     */
    public Geral(int usuarioId, int empresaId, int elevaPdvId) {

        this.usuarioId = usuarioId;
        this.empresaId = empresaId;
        this.elevaPdvId = elevaPdvId;

    }

    public int getUsuarioId() {
        return usuarioId;
    }

    public int getEmpresaId() {
        return Global.elevaEmpresa.getElevaEmpresaId();
    }

    public void setUsuarioId(int usuarioId) {
        this.usuarioId = usuarioId;
    }

    public void setEmpresaId(int empresaId) {
        this.empresaId = empresaId;
    }

    public void setElevaPdvId(int elevaPdvId) {
        this.elevaPdvId = elevaPdvId;
    }


    public String getVeloId() {
        return veloId;
    }

    public void setVeloId(String veloId) {
        this.veloId = veloId;
    }


    /**
     * Each call makes a new Random. nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, returned as
     * plain decimal text.
     */
    public String gerarRandomUnicoId() {
        int randomPIN = (int) (new Random().nextInt(Integer.MAX_VALUE));
        return Integer.toString(randomPIN);
    }
}
