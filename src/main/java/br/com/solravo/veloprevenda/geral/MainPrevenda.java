/*
 * Starts the desktop client: installs the FlatLaf light look and feel, overrides UIManager
 * defaults for corner arcs, selection and focus colors, and the shared font and text color from
 * Global, then builds PrincipalView on the Swing event thread. Defaults are set first so every
 * component created afterwards picks them up.
 */
package br.com.solravo.veloprevenda.geral;

import br.com.solravo.veloprevenda.visual.PrincipalView;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class MainPrevenda {

    public static void main(String[] args) {
        try {
            // Must run before any Swing component exists; components created earlier keep the
            // previous look and feel.
            UIManager.setLookAndFeel(new FlatLightLaf());
            // Arc values set how rounded FlatLaf draws the corners of buttons, text fields,
            // components and panels.
            UIManager.put("Button.arc", 20);
            //Estilos JTextField, FormattedTextField
            UIManager.put("TextComponent.arc", 20);
            UIManager.put("TextPane.selectionBackground", new ColorUIResource(0x696969));
            UIManager.put("TextField.selectionBackground", new ColorUIResource(0x696969));
            UIManager.put("Component.arc", 10);
            UIManager.put("Panel.arc", 15);
            UIManager.put("Button.default.borderColor", new ColorUIResource(0x696969));
            UIManager.put("Component.focus", new Color(0x696969));
            //Seleção
            UIManager.put("textHighlight", new ColorUIResource(0x696969));
            UIManager.put("Objects.Blue", new ColorUIResource(0x696969));
            UIManager.put("Component.linkColor", new ColorUIResource(0x696969));
            UIManager.put("Actions.Blue", new ColorUIResource(0x696969));
            //Radio boxes
            UIManager.put("RadioButton.select", new ColorUIResource(0x696969));
            UIManager.put("RadioButton.light", new ColorUIResource(0x696969));
            UIManager.put("RadioButton.focus", new ColorUIResource(0x696969));
            //ToggleButton
            UIManager.put("ToggleButton.select", new ColorUIResource(Color.GREEN));
            //Fonts
            UIManager.put("OptionPane.messageFont", Global.fontTextoPadrao);
            UIManager.put("OptionPane.buttonFont", Global.fontTextoPadrao);
            UIManager.put("OptionPane.textFieldFont", Global.fontTextoPadrao);
            UIManager.put("OptionPane.font", Global.fontTextoPadrao);
            UIManager.put("TextField.font", Global.fontTextoPadrao);
            UIManager.put("InternalFrame.titleFont", Global.fontTextoPadrao);
            //Cores do texto
            UIManager.put("OptionPane.textFieldForeground", Global.corTextoPadrao);
            UIManager.put("OptionPane.messageForeground", Global.corTextoPadrao);
            UIManager.put("OptionPane.foreground", Global.corTextoPadrao);
            UIManager.put("OptionPane.buttonForeground", Global.corTextoPadrao);
            UIManager.put("TextField.foreground", Global.corTextoPadrao);
            UIManager.put("InternalFrame.foreground", Global.corTextoPadrao);
            //Panel e Option background
            UIManager.put("OptionPane.background", Color.white);
            UIManager.put("Panel.background", Color.white);
            //Text Component
            UIManager.put("TextField.foreground", Global.corTextoPadrao);
            UIManager.put("FormattedTextField.foreground", Global.corTextoPadrao);
            //Combobox
            UIManager.put("ComboBox.foreground", Global.corTextoPadrao);
        } catch (Exception ex) {
            // A failure only prints the trace; puts before the failing one stay applied and
            // startup still goes on to the window.
            ex.printStackTrace();
        }

        // Queues the window creation on the event dispatch thread, where Swing components must be
        // built; main returns right after.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // The instance is not kept here; any exception from its constructor is printed
                    // and the event thread keeps running.
                    new PrincipalView();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
