/*
 * Three paper sizes; ImprimirVenda keys its compiled templates and its A4 template choice on them.
 */
package br.com.solravo.veloprevenda.print;

/**
 * Paper size of a printout. ConfiguracaoGeral stores the constant name in VELO.INI.
 */
public enum TamanhoImpressao {
    IMP_58MM,
    IMP_80MM,
    IMP_A4
}
