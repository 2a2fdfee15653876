/*
 * Filters every insert into the barcode field character by character, so typing, pasting and
 * setText all pass through it.
 */
package br.com.solravo.veloprevenda.estilo;

import br.com.solravo.veloprevenda.geral.Global;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for the barcode field: keeps digits only, or letters and digits when
 * Global.permiteCodBarrasComLetra is set. Other characters are dropped.
 */
public class FormataCodBarras extends PlainDocument {

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        StringBuilder aceito = new StringBuilder();
        for (char c : str.toCharArray()) {
            // Character.isLetter also accepts accented and other non-ASCII letters such as 'ç'.
            // The flag is read on every insert, so changing it affects only later input. Pasting
            // "12-34" inserts "1234".
            if ((c >= '0' && c <= '9') || (Global.permiteCodBarrasComLetra && Character.isLetter(c))) {
                aceito.append(c);
            }
        }
        super.insertString(offs, aceito.toString(), a);
    }
}
