/*
 * Template directive that writes a pseudo-random int, which may be negative, as decimal text on
 * each run, drawing from one Random per directive object.
 */
package com.jfinal.template.ext.directive;

import com.jfinal.template.Directive;
import com.jfinal.template.Env;
import com.jfinal.template.io.Writer;
import com.jfinal.template.stat.Scope;

import java.util.Random;

public class RandomDirective extends Directive {
    private Random random = new Random();

    @Override
    public void exec(Env env, Scope scope, Writer writer) {
        write(writer, String.valueOf(random.nextInt()));
    }
}
