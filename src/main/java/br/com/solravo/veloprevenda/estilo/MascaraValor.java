/*
 * Right-aligned field whose FormataValor document accepts up to 10 characters with 2 decimals,
 * such as "1234567,89".
 */
package br.com.solravo.veloprevenda.estilo;

import javax.swing.JTextField;

/**
 * Right-aligned text field for a value with 2 decimals.
 */
public class MascaraValor extends JTextField {

    public MascaraValor() {
        setDocument(new FormataValor(10, 2));
        setHorizontalAlignment(RIGHT);
    }
}
