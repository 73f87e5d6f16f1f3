// Stand-in for Licenser's License: a licence name and its notice as HTML; the usual licences as
// constants with a short notice pointing at the full text.
package com.marcoscg.licenser;

public class License {

    public static final License MIT = new License("MIT License",
            "Permission is hereby granted, free of charge, to any person obtaining a copy of this "
                    + "software, to deal in it without restriction, provided the copyright notice "
                    + "and this permission notice are included. The software is provided \"as is\", "
                    + "without warranty of any kind.<br>"
                    + "<a href=\"https://opensource.org/licenses/MIT\">https://opensource.org/licenses/MIT</a>");

    public static final License APACHE2 = new License("Apache License 2.0",
            "Licensed under the Apache License, Version 2.0. You may not use this file except in "
                    + "compliance with the License. Distributed on an \"as is\" basis, without "
                    + "warranties or conditions of any kind.<br>"
                    + "<a href=\"https://www.apache.org/licenses/LICENSE-2.0\">https://www.apache.org/licenses/LICENSE-2.0</a>");

    public static final License GNU3 = new License("GNU General Public License v3.0",
            "Free software: you can redistribute it and/or modify it under the terms of the GNU "
                    + "General Public License, version 3 or later. Distributed without any warranty.<br>"
                    + "<a href=\"https://www.gnu.org/licenses/gpl-3.0.html\">https://www.gnu.org/licenses/gpl-3.0.html</a>");

    public static final License LGPL3 = new License("GNU Lesser General Public License v3.0",
            "Free software: you can redistribute it and/or modify it under the terms of the GNU "
                    + "Lesser General Public License, version 3 or later. Distributed without any warranty.<br>"
                    + "<a href=\"https://www.gnu.org/licenses/lgpl-3.0.html\">https://www.gnu.org/licenses/lgpl-3.0.html</a>");

    private final String name;
    private final String html;

    public License(String name, String html) {
        this.name = name;
        this.html = html;
    }

    public String getName() {
        return name;
    }

    public String getHtml() {
        return html;
    }
}
