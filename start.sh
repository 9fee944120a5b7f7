#!/usr/bin/env bash
# Starts the suite stand-in with the plug-in: bash start.sh [document] [plugin.txt]
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -Dstandin.pluginJar="$(ls target/yzworkhelp-*.jar)" -cp "target/classes:$(cat target/classpath.txt)" standin.HostMain "$@"
