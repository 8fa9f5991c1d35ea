/*
 * Shows StorageDevice entries in a single-selection table backed by ArrayTableModel, with Add,
 * Edit and Remove buttons in a row below it. Edit and Remove are enabled only while a row is
 * selected. enableDisableButtons runs once at the end of construction and again on every selection
 * change, keeping the button state in step with the table.
 */
package com.dalritra.aa.webserver.gui;

import com.dalritra.devicemgt.StorageDevice;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ArrayPanel extends JPanel {
    
    JButton addButton = new JButton(new AddAction());
    JButton editButton = new JButton(new EditAction());
    JButton removeButton = new JButton(new RemoveAction());
    
    JTable table = new JTable();
    
    ArrayTableModel model;
    
    public ArrayPanel(Collection<StorageDevice> devices) {
        // The passed collection goes straight into the model, and the table shows whatever
        // ArrayTableModel makes of it.
        model = new ArrayTableModel(devices);
        table.setModel(model);
        
        BorderLayout layout = new BorderLayout();
        layout.setHgap(6);
        layout.setVgap(6);
        setLayout(layout);
        
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(addButton);
        buttonBox.add(Box.createHorizontalStrut(6));
        buttonBox.add(editButton);
        buttonBox.add(Box.createHorizontalStrut(6));
        buttonBox.add(removeButton);
        
        JScrollPane scroller = new JScrollPane(table);
        
        add(scroller, BorderLayout.CENTER);
        add(buttonBox, BorderLayout.SOUTH);
        
        // Limits selection to one row, so getSelectedRow identifies the only selected row.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            
            @Override
            public void valueChanged(ListSelectionEvent e) {
                enableDisableButtons();
            }
        });
          // Called once here because no selection event fires for the initial empty selection, so
          // Edit and Remove start disabled.
          enableDisableButtons();
        
    }
    
    private void enableDisableButtons() {
        // getSelectedRow returns -1 when nothing is selected, and that value disables both
        // buttons.
        int row = table.getSelectedRow();
        this.editButton.setEnabled(row != -1);
        removeButton.setEnabled(row != -1);
    }
    
    /**
     * The name passed to super becomes the text of the button built from this action. The same
     * holds for the two actions below.
     */
    class AddAction extends AbstractAction {
        public AddAction() {
            super("Add...");
        }

        @Override
        public void actionPerformed(ActionEvent e) {

        }
    }

    class EditAction extends AbstractAction {
        public EditAction() {
            super("Edit...");
        }

        @Override
        public void actionPerformed(ActionEvent e) {

        }

    }

    class RemoveAction extends AbstractAction {

        public RemoveAction() {
            super("Remove");
        }

        @Override
        public void actionPerformed(ActionEvent e) {

        }

    }
}
