/*
 * Checks every insert into a numeric field in two steps. First insertString keeps only the allowed
 * characters. Then valido tests the whole text as it would look after the insert, and the insert
 * is dropped entirely if the test fails. Only inserts are checked; removing characters is left to
 * PlainDocument.
 */
package br.com.solravo.veloprevenda.estilo;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for value fields: digits and one comma with at most casasDecimais digits after it, up
 * to tamanhoMaximo characters in all. A dot becomes a comma; other characters (such as "R$" or
 * "%") are dropped, so setText("R$0,00") shows "0,00". An insert that would break the rule is
 * refused whole. A leading minus is kept only when it comes with the value, as from setText, so
 * a computed negative value is not shown as positive.
 */
public class FormataValor extends PlainDocument {

    private final int tamanhoMaximo;
    private final int casasDecimais;

    public FormataValor(int tamanhoMaximo, int casasDecimais) {
        this.tamanhoMaximo = tamanhoMaximo;
        this.casasDecimais = casasDecimais;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        StringBuilder aceito = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (c >= '0' && c <= '9') {
                aceito.append(c);
            } else if ((c == ',' || c == '.') && casasDecimais > 0) {
                aceito.append(',');
            } else if (c == '-' && offs == 0 && aceito.length() == 0 && str.length() > 1) {
                aceito.append(c);
            }
        }
        String texto = getText(0, getLength());
        // Example with 10 characters and 2 decimals: "12,34" plus "5" at the end would give
        // "12,345", which has three decimals, so nothing is inserted.
        if (valido(texto.substring(0, offs) + aceito + texto.substring(offs))) {
            super.insertString(offs, aceito.toString(), a);
        }
    }

    private boolean valido(String texto) {
        // Text longer than tamanhoMaximo fails, and so does a minus anywhere but the first
        // position.
        if (texto.length() > tamanhoMaximo || texto.lastIndexOf('-') > 0) {
            return false;
        }
        int virgula = texto.indexOf(',');
        // Valid when there is no comma, or exactly one comma with at most casasDecimais digits
        // after it.
        return virgula < 0
                || (texto.indexOf(',', virgula + 1) < 0 && texto.length() - virgula - 1 <= casasDecimais);
    }
}
