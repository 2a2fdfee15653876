package br.com.solravo.veloprevenda.model;

/**
 * Payment term of a receipt entry. Only referenced as a type (VendaRecebimento); no members are
 * used yet.
 */
public class PrazoRecebimento {
}
