/*
 * Modal prompt that picks one sale item to cancel and reports the choice through shared Global
 * fields rather than a return value. The field is read either as an item number or, after DELETE
 * toggles tipoSelecao, as a barcode that Global.venda.retornaIndiceCodBarras turns into an item
 * index. A result above zero is stored in Global.itemCancelar, Global.isCancelarItem is set true
 * and the dialog hides. Anything else shows "Item não localizado" and keeps the dialog open, while
 * Sair clears isCancelarItem before hiding.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.geral.Global;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

public class CancelarItem extends javax.swing.JDialog {

    /**
     * 0 reads the field as an item number and 1 as a barcode. Only trocarTipoSelecao changes it,
     * and cancelarItem may call that on its own.
     */
    private int tipoSelecao = 0;

    public CancelarItem(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocation((Global.screenSize.width - getWidth()) / 2, (Global.screenSize.height - getHeight()) / 2);
        getContentPane().setBackground(Color.white);
        txtNumItem.requestFocus();
        // Pre-fills the field with whatever Global.itemCancelar already holds, so the caller can
        // suggest an item; the dialog starts in item-number mode.
        txtNumItem.setText(Integer.toString(Global.itemCancelar));
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        txtNumItem = new javax.swing.JTextField();
        lblNumItem = new javax.swing.JLabel();
        btnCancelarItem = new javax.swing.JButton();
        lblDesc2 = new javax.swing.JLabel();
        btnSair = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(444, 260));
        setPreferredSize(new java.awt.Dimension(444, 260));
        setResizable(false);
        getContentPane().setLayout(null);

        txtNumItem.setFont(new java.awt.Font("Tahoma", 0, 30));
        txtNumItem.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtNumItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtNumItemActionPerformed(evt);
            }
        });
        txtNumItem.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNumItemKeyPressed(evt);
            }
        });
        getContentPane().add(txtNumItem);
        txtNumItem.setBounds(30, 50, 380, 71);

        lblNumItem.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        lblNumItem.setForeground(new java.awt.Color(112, 112, 112));
        lblNumItem.setText("N° do item a ser cancelado");
        getContentPane().add(lblNumItem);
        lblNumItem.setBounds(30, 20, 270, 25);

        btnCancelarItem.setBackground(new java.awt.Color(92, 26, 104));
        btnCancelarItem.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnCancelarItem.setForeground(new java.awt.Color(255, 255, 255));
        btnCancelarItem.setText("Cancelar Item");
        btnCancelarItem.setPreferredSize(new java.awt.Dimension(151, 46));
        btnCancelarItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarItemActionPerformed(evt);
            }
        });
        getContentPane().add(btnCancelarItem);
        btnCancelarItem.setBounds(240, 160, 170, 40);

        lblDesc2.setForeground(new java.awt.Color(112, 112, 112));
        lblDesc2.setText("(DELETE) Cód. de Barras");
        getContentPane().add(lblDesc2);
        lblDesc2.setBounds(30, 124, 200, 20);

        btnSair.setBackground(new java.awt.Color(255, 255, 255));
        btnSair.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnSair.setText("Sair");
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSairActionPerformed(evt);
            }
        });
        getContentPane().add(btnSair);
        btnSair.setBounds(30, 160, 110, 40);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnCancelarItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarItemActionPerformed
        cancelarItem(txtNumItem.getText());
    }//GEN-LAST:event_btnCancelarItemActionPerformed

    private void btnSairActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSairActionPerformed
        Global.isCancelarItem = false;
        setVisible(false);
    }//GEN-LAST:event_btnSairActionPerformed

    private void txtNumItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtNumItemActionPerformed
        // JTextField fires this on Enter, so Enter and the Cancelar Item button take the same
        // path.
        cancelarItem(txtNumItem.getText());
    }//GEN-LAST:event_txtNumItemActionPerformed

    private void txtNumItemKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNumItemKeyPressed

        if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
            trocarTipoSelecao();
        }
    }//GEN-LAST:event_txtNumItemKeyPressed

    private void cancelarItem(String strNumItem) {

        // Empty text does nothing: no message is shown and the dialog stays open.
        if (!strNumItem.equalsIgnoreCase("")) {

            // Text longer than five characters is taken as a barcode even in number mode, e.g.
            // "123456" (6 characters) switches the mode. The switch clears and relabels the field,
            // but strNumItem still holds the typed text, so the lookup below uses it. If that
            // lookup fails, the field stays empty in barcode mode.
            if(strNumItem.length() > 5 && tipoSelecao == 0) trocarTipoSelecao();
        
            if (tipoSelecao == 0) {
                try {
                    Global.itemCancelar = Integer.parseInt(strNumItem);
                } catch (Exception ex) {
                    Global.itemCancelar = 0;
                }
            } else {
                Global.itemCancelar = Global.venda.retornaIndiceCodBarras(strNumItem);
            }
            // Only a positive index counts as found, in both modes.
            if (Global.itemCancelar > 0) {
                Global.isCancelarItem = true;
                setVisible(false);
            } else {
                JOptionPane.showMessageDialog(CancelarItem.this, "Item não localizado", "Atenção", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Flips tipoSelecao and swaps both labels so the DELETE hint always names the other mode.
     * Clearing the field keeps text typed for one mode from being read in the other.
     */
    private void trocarTipoSelecao() {
        if (tipoSelecao == 0) {
            //Alterando para a opção de busca por código
            tipoSelecao = 1;
            lblNumItem.setText("Cód. de barras do item a ser cancelado");
            txtNumItem.requestFocus();
            txtNumItem.setText("");
            lblDesc2.setText("(DELETE) N° do item");
        } else {
            //Alterando para a opção de busca por número do item
            tipoSelecao = 0;
            lblNumItem.setText("N° do item a ser cancelado");
            txtNumItem.requestFocus();
            txtNumItem.setText("");
            lblDesc2.setText("(DELETE) Cód. de Barras");
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelarItem;
    private javax.swing.JButton btnSair;
    private javax.swing.JLabel lblDesc2;
    private javax.swing.JLabel lblNumItem;
    private javax.swing.JTextField txtNumItem;
    // End of variables declaration//GEN-END:variables
}
