/*
 * Collects the distinguished-name values for a self-signed certificate: common name,
 * organizational unit, organization, city, state and country. Each value has a right-aligned label
 * in column 0 and a text field spanning columns 1 and 2 on its own row, with y advanced after each
 * pair. fillGenerator copies the current text of all six fields into a SelfSignedGenerator, which
 * GenCertDialog then uses to generate the key pair.
 */
package com.dalritra.aa.webserver.gui;

import com.dalritra.aa.webserver.server.SelfSignedGenerator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CertDataPanel extends JPanel {
    JLabel commonNameLabel = new JLabel("Common Name:");
    JLabel ouLabel = new JLabel("Organizational Unit:");
    JLabel orgLabel = new JLabel("Organization:");
    JLabel cityLabel = new JLabel("City:");
    JLabel stateLabel = new JLabel("State:");
    /**
     * The 32 sets each field's preferred width in columns, which the layout starts from before
     * stretching.
     */
    JTextField state = new JTextField(32);
    JTextField ou = new JTextField(32);
    JTextField org = new JTextField(32);
    JLabel countryLabel = new JLabel("Country:");
    JTextField country = new JTextField(32);
    JTextField commonName = new JTextField(32);
    JTextField city = new JTextField(32);

    public CertDataPanel() {

        setLayout(new GridBagLayout());

        int y = 0;
        int x = 0;
        x = 0;

        // Labels carry weightx 1.0 just like the fields, so spare width is split between the label
        // column and the field columns rather than going only to the fields.
        GridBagConstraints gbc = new GridBagConstraints(x, y, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(6, 6, 0, 0), 0, 0);
        add(commonNameLabel, gbc);
        x = 1;
        // gridwidth 2 lets the field cover columns 1 and 2, leaving column 0 for labels.
        gbc = new GridBagConstraints(x, y, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0,
                0);
        add(commonName, gbc);

        y++;
        x = 0;
        gbc = new GridBagConstraints(x, y, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0),
                0, 0);
        add(ouLabel, gbc);
        x = 1;
        gbc = new GridBagConstraints(x, y, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0,
                0);
        add(ou, gbc);

        y++;
        x = 0;
        gbc = new GridBagConstraints(x, y, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0),
                0, 0);
        add(orgLabel, gbc);
        x = 1;
        gbc = new GridBagConstraints(x, y, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0,
                0);
        add(org, gbc);

        y++;
        x = 0;
        gbc = new GridBagConstraints(x, y, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0),
                0, 0);
        add(cityLabel, gbc);
        x = 1;
        gbc = new GridBagConstraints(x, y, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0,
                0);
        add(city, gbc);
        y++;

        x = 0;
        gbc = new GridBagConstraints(x, y, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0),
                0, 0);
        add(stateLabel, gbc);
        x = 1;
        gbc = new GridBagConstraints(x, y, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0,
                0);
        add(state, gbc);
        y++;

        x = 0;
        gbc = new GridBagConstraints(x, y, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0),
                0, 0);
        add(countryLabel, gbc);
        x = 1;
        gbc = new GridBagConstraints(x, y, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0,
                0);
        add(country, gbc);
        
        // After six label and field rows, y is 6 here.
        y++;
        x=0;
        // An empty label on row 6 with weighty 1.0 and BOTH fill soaks up extra height, keeping
        // the six rows packed at the top.
        gbc = new GridBagConstraints(x, y, 2, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(6, 6, 0, 0),
                0, 0);
        add(new JLabel(), gbc);
        

    }

    /**
     * Reads each field's text at the moment of the call and sets all six values without checking
     * any of them.
     */
    public void fillGenerator(SelfSignedGenerator gen) {
        gen.setCity(city.getText());
        gen.setCommonName(commonName.getText());
        gen.setCountry(country.getText());
        gen.setOrganization(org.getText());
        gen.setOrganizationalUnit(ou.getText());
        gen.setState(state.getText());
    }

}
