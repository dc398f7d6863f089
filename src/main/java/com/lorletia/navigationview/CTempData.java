/*
 * A stored item with the inherited check state and a setter that takes a File.
 */
package com.lorletia.navigationview;

import java.io.File;

class CTempData extends CStorageAtomAbstract
{

    public void setFileObject(File file)
    {
    }

}
