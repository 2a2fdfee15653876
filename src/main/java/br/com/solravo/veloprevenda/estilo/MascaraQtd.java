/*
 * Right-aligned field whose FormataQuantidade document accepts up to 10 characters with 3
 * decimals.
 */
package br.com.solravo.veloprevenda.estilo;

import javax.swing.JTextField;

/**
 * Right-aligned text field for a quantity with up to 3 decimals.
 */
public class MascaraQtd extends JTextField {

    public MascaraQtd() {
        setDocument(new FormataQuantidade());
        setHorizontalAlignment(RIGHT);
    }
}
