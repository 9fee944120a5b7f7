#!/usr/bin/env bash
# Starts the suite stand-in with the plug-in: bash start.sh [document] [plugin.txt]
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -cp "target/classes:$(cat target/classpath.txt)" standin.HostMain "$@"
