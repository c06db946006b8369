package cpm;

import java.beans.BeanInfo;

/**
 *
 *  Interface class to support the methodology of performing similar
 *  actions on a given set of JavaBeans.
 *
 */

interface DoOnBean {

    /**
     *  Method containing a CP Control bean specific action to perform.
     *
     *  @param jarInfo the JarInfo object with information about the 
     *  jar file this bean belongs to
     *  @param bi the BeanInfo object describing the bean
     *  @param beanName the string name of the bean
     */

    public void action(JarInfo jarInfo, BeanInfo bi,
                       String beanName);
} // end of DoOnBean interface
