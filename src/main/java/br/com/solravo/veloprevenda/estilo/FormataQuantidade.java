/*
 * Limits a quantity field to 10 characters with 3 decimals, such as "999999,999".
 */
package br.com.solravo.veloprevenda.estilo;

/**
 * Document for quantity fields: a value with up to 3 decimals, such as "1,000".
 */
public class FormataQuantidade extends FormataValor {

    public FormataQuantidade() {
        super(10, 3);
    }
}
